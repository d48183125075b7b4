/*
 * Tracks which headline sources the user follows, in memory and in a serialized file, and toggles
 * follow state. When logged in, follow and unfollow call TopNewsProcess from an AsyncTask, and the
 * change is applied only if the JSON reply counts as success. When logged out, the change is
 * applied at once. Both paths end in refreshHeadLineStatus, which updates the shared static lists,
 * rewrites the file for the current user and sends a local broadcast. One static progress dialog
 * is shown around each operation.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.ui.HeadLineCollectFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class HeadLineUtils {
	/**
	 * When set, the next refreshHeadLineStatus asks collectFragment to pull-refresh, marks it
	 * isSelf, and clears this flag, so it acts only once.
	 */
	public static boolean isCanceMain;
	
	/**
	 * May be null; refreshHeadLineStatus checks it before each use.
	 */
	public static HeadLineCollectFragment collectFragment;

	private HeadLineUtils() {
	}

	public static boolean isLogin(Context c) {
		return SharedPreferencesUtils.getBoolean(c, "is_login");
	}

	public static String getUserId(Context c) {
		return SharedPreferencesUtils.getString(c, "mi_id");
	}

	/**
	 * Gives each login its own file: for user id "42" the name is "headline_42.obj". All
	 * logged-out use shares "headline_common.obj", so the cached list switches when the login
	 * state changes.
	 */
	private static String getFileName(Context c) {
		return isLogin(c) ? "headline_" + getUserId(c)
				+ ".obj" : "headline_common.obj";
	}

	/**
	 * Returns null when the file is absent, when reading throws, or when the stored object is not
	 * a List. The element type is not checked.
	 */
	@SuppressWarnings("unchecked")
	public static List<RecommendSubEntity> readFile(Context c) {
		File file = new File(getStorageDir(c), getFileName(c));
		if (file == null || !file.exists()) {
			return null;
		}
		Object obj = null;
		ObjectInputStream mOis = null;
		FileInputStream mFis = null;
		try {
			mFis = new FileInputStream(file);
			mOis = new ObjectInputStream(mFis);
			obj = mOis.readObject();
			return obj != null && obj instanceof List ? (List<RecommendSubEntity>) obj : null;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the ObjectInputStream also closes the FileInputStream under it. The file
			// stream is closed directly only when wrapping it failed.
			if (mOis != null) {
				try {
					mOis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (mFis != null) {
				try {
					mFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	private static String getStorageDir(Context c) {
		return c.getFilesDir().getPath() + "/headLine";
	}

	/**
	 * A null list deletes the file; any other list replaces the whole file. The method is
	 * synchronized on the class so two writes cannot interleave. Write errors are printed and
	 * swallowed.
	 */
	public synchronized static void writeFile(Context c, List<RecommendSubEntity> obj) {
		File file = new File(getStorageDir(c), getFileName(c));
		if (obj == null) {
			if (file != null) {
				if (file.exists()) {
					file.delete();
				}
			}
		} else {
			if (!file.exists()) {
				// The headLine subdirectory does not exist before the first write.
				file.getParentFile().mkdirs();
			}
			ObjectOutputStream mOos = null;
			try {
				mOos = new ObjectOutputStream(new FileOutputStream(file));
				mOos.writeObject(obj);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mOos != null) {
					try {
						mOos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Full in-memory follow list, shared by every caller. It is changed on the main thread by
	 * getCollectedDataAll and refreshHeadLineStatus.
	 */
	public static List<RecommendSubEntity> collecedDataAll = new ArrayList<RecommendSubEntity>();

	/** 获取全部关注记录 **/
	public static void getCollectedDataAll(final Context context) {
		// When logged in, fetches page 1 with up to 100 entries on the pool thread. A null or
		// empty reply leaves the current list and file as they are. When logged out, loads
		// synchronously from the local file instead.
		if (isLogin(context)) {
			if (NetworkUtil.isNetworkEnable(context)) {
				ResourcePool.getInstance().getExecutorService().execute(new Runnable() {

					@Override
					public void run() {
						final List<RecommendSubEntity> list = TopNewsProcess.getCollectedHeadLine(1, 100, getUserId(context));
						if (list != null && list.size() > 0) {
							// Hands the result to the main looper, so collecedDataAll is changed
							// on the UI thread like everywhere else.
							new Handler(Looper.getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									collecedDataAll.clear();
									collecedDataAll.addAll(list);
									writeFile(context, list);
								}

							});
						}
					}

				});
			}
		} else {
			List<RecommendSubEntity> list = readFile(context);
			if (list != null && list.size() > 0) {
				collecedDataAll.clear();
				collecedDataAll.addAll(list);
			}
		}
	}

	/**
	 * Second list kept in step by refreshHeadLineStatus. Unlike collecedDataAll, it is never
	 * written to disk.
	 */
	public static List<RecommendSubEntity> collecedData = new ArrayList<RecommendSubEntity>();

	/** 共通FLAG **/
	public static final int FLAG_REFRESH = 256;

	/** 登陆状态变化FLAG **/
	public static final int FLAG_LOGIN_OR_UNLOGIN = 257;

	/** 无数据FLAG **/
	public static final int FLAG_NO_DATA = 258;
	public static final int FLAG_NO_SHOW_BUTTON = 259;

	public static String KEY_WHERE = "fromFlag";
	public static String KEY_NO_DADA = "no_data";
	public static String KEY_HRAD_LINE_ENTITY = "headline_entity";

	/**
	 * Receivers of this local broadcast get KEY_WHERE set to FLAG_REFRESH, the entity under
	 * KEY_HRAD_LINE_ENTITY, and KEY_NO_DADA only for FLAG_NO_DATA.
	 */
	public static String INTENT_ACTION_REFRESH_HEAD_LINE = "com.elraro.refresh.head_line";

	public static void updateSubcStatusImg(boolean isSub, View subcImageView) {
		// A followed entry shows the unsubscribe background, so pressing it offers the opposite
		// action.
		if (isSub) {
			subcImageView.setBackgroundResource(R.drawable.sel_headline_head_btn_unsubc_bg);
		} else {
			subcImageView.setBackgroundResource(R.drawable.sel_headline_head_btn_subc_bg);
		}
	}

	public static void execSubsOrCancel(Context c, RecommendSubEntity entity) {
		// Flag 0 matches none of the FLAG constants, so the refresh broadcast carries no no-data
		// extra.
		execSubsOrCancel(c, entity, 0);
	}

	public static void execSubsOrCancel(Context c, RecommendSubEntity entity, int flag) {
		// Picks the action from the entity's current state: a followed entry is cancelled,
		// anything else is followed.
		if (entity.getIsSub()) {
			cancelAsynTask(c, entity, flag);
		} else {
			subscrAsynTask(c, entity, flag);
		}

	}

	public static void subscrAsynTask(Context c, RecommendSubEntity entity, int flag) {
		if (isLogin(c)) {
			if (NetworkUtil.isNetworkEnable(c)) {
				new CollectedAsyncTask(c, entity, flag).execute();
			} else {
				Toast.makeText(c, "网络异常，请网络正常后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Logged-out follows need no network. The dialog is opened and closed around a
			// synchronous local update.
			showProgressDialog(c);
			localCollected(c, entity, flag);
			closeProgressDialog();
		}
	}

	private static void localCollected(Context c, RecommendSubEntity subEntity, int flag) {
		refreshHeadLineStatus(c, subEntity, true, flag);
	}

	/**
	 * Applies the new state to collecedDataAll and persists it, then to collecedData, which stays
	 * in memory only. It then runs the one-shot fragment refresh and broadcasts the entity.
	 */
	public static void refreshHeadLineStatus(Context c, RecommendSubEntity entity, boolean isFromCollected, int flag) {
		entity.setIsSub(isFromCollected);
		updateHeadLineDataStatus(collecedDataAll, entity);
		writeFile(c, collecedDataAll);
		entity.setIsSub(isFromCollected);
		
		
		updateHeadLineDataStatus(collecedData, entity);
		
		
		// isCanceMain acts once: it is cleared after collectFragment is refreshed.
		if(isCanceMain)
		{
			if(collectFragment!=null)
			{
				collectFragment.pullRefresh();
			}
			isCanceMain=false;
			if(collectFragment!=null)
			{
				collectFragment.isSelf=true;
			}
		}

		Intent intent = new Intent(INTENT_ACTION_REFRESH_HEAD_LINE);
		intent.putExtra(HeadLineUtils.KEY_WHERE, HeadLineUtils.FLAG_REFRESH);
		// Only FLAG_NO_DATA adds the no-data extra.
		if (flag == HeadLineUtils.FLAG_NO_DATA) {
			intent.putExtra(HeadLineUtils.KEY_NO_DADA, HeadLineUtils.FLAG_NO_DATA);
		}
		intent.putExtra(HeadLineUtils.KEY_HRAD_LINE_ENTITY, entity);
		LocalBroadcastManager.getInstance(c).sendBroadcast(intent);

	}

	/**
	 * Matches by RecommendSubEntity.equals. Followed and present: nothing changes. Followed and
	 * absent: inserted at index 0. Unfollowed and present: the first match is removed. Unfollowed
	 * and absent: nothing changes. So following an entry twice never adds it twice.
	 */
	public static void updateHeadLineDataStatus(List<RecommendSubEntity> data, RecommendSubEntity entity) {
		if (data != null) {
			boolean isFromCollected = entity.getIsSub();

			boolean isContains = data.contains(entity);

			if (isContains) {
				int indexOf = data.indexOf(entity);
				if (!isFromCollected) {
					data.remove(indexOf);
				}
			} else {
				if (isFromCollected) {
					entity.setIsSub(true);
					data.add(0, entity);
				}
			}
		}
	}

	/**
	 * Only one dialog is tracked. Showing it for a new Activity replaces the reference to the old
	 * one.
	 */
	private static Dialog pDialog = null;

	/**
	 * The context is cast to Activity, so it must be one. A new dialog is built when none exists
	 * or when the owner differs. It is shown only while the owner is not finishing.
	 */
	public static void showProgressDialog(Context c) {
		if (c == null)
			throw new RuntimeException("Context对象不能为空");
		if (pDialog == null) {
			pDialog = new Dialog(c, R.style.loading_dialog);
			pDialog.setOwnerActivity((Activity) c);
			pDialog.setCancelable(false);
			pDialog.setContentView(R.layout.dialog_progress);
		}
		else if(pDialog.getOwnerActivity() != c)
		{
			pDialog = new Dialog(c, R.style.loading_dialog);
			pDialog.setOwnerActivity((Activity) c);
			pDialog.setCancelable(false);
			pDialog.setContentView(R.layout.dialog_progress);
		}
		Activity activity = pDialog.getOwnerActivity();
		if (activity != null && !activity.isFinishing()) {
			if (!pDialog.isShowing()) {
				pDialog.show();
			}
		}
	}

	public static void closeProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			Activity activity = pDialog.getOwnerActivity();
			if (activity != null && !activity.isFinishing()) {
				pDialog.dismiss();
			}
		}
		// The reference is cleared even when dismiss was skipped because the owner was finishing,
		// so the next show builds a fresh dialog.
		pDialog = null;
	}

	public static void cancelAsynTask(Context c, RecommendSubEntity subEntity, int whereFrom) {

		// Mirrors subscrAsynTask: a server call when logged in with network, a toast when logged
		// in without it, and a local update when logged out.
		if (isLogin(c)) {
			if (NetworkUtil.isNetworkEnable(c)) {
				new CancelAsyncTask(c, subEntity, whereFrom).execute();
			} else {
				Toast.makeText(c, "网络异常，请网络正常后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			showProgressDialog(c);
			localCancel(c, subEntity, whereFrom);
			closeProgressDialog();
		}
	}

	private static void localCancel(Context c, RecommendSubEntity subEntity, int flag) {
		refreshHeadLineStatus(c, subEntity, false, flag);
	}

	/**
	 * Shows the dialog before the server call, runs cancelHeadLine off the main thread, then
	 * parses the reply and updates state back on the main thread.
	 */
	private static class CancelAsyncTask extends AsyncTask<String, Void, String> {
		private Context context;
		private RecommendSubEntity entity;
		String uid = "";
		String id;
		private int flag;

		public CancelAsyncTask(Context context, RecommendSubEntity entity, int flag) {
			super();
			this.context = context;
			this.entity = entity;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {
			id = entity.getId();
			return TopNewsProcess.cancelHeadLine(id, getUserId(context));
		}

		@Override
		protected void onPostExecute(String result) {
			boolean isSuccess = false;

			try {
				JSONObject jObj = new JSONObject(result);
				// "result" equal to "1" counts as success. Otherwise a "value" of "0" still counts
				// as success, with a failure toast, so local state is updated. Any other value, or
				// any exception while parsing, leaves state unchanged.
				if (jObj.getString("result").equals("1")) {
					isSuccess = true;
					entity.setIsSub(false);
					Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
				} else {
					if (jObj
							.getString(
									"value")
							.toString().equals("0")) {
						Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
						isSuccess = true;
					} else {
						isSuccess = false;
						Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				isSuccess = false;
			}

			if (isSuccess) {

				refreshHeadLineStatus(context, entity, false, flag);
			}
			// Runs whether or not the reply counted as success, so the dialog never stays open.
			closeProgressDialog();
		}

	}

	/**
	 * Same flow as CancelAsyncTask. On success it does not set isSub itself, because
	 * refreshHeadLineStatus sets it to true.
	 */
	public static class CollectedAsyncTask extends AsyncTask<String, Void, String> {

		private Context context;
		private RecommendSubEntity entity;
		String uid = "";
		private int flag;

		public CollectedAsyncTask(Context context, RecommendSubEntity entity, int flag) {
			super();
			this.context = context;
			this.entity = entity;
			this.flag=flag;
		}

		@Override
		protected void onPreExecute() {
			HeadLineUtils.showProgressDialog(context);
		}

		@Override
		protected String doInBackground(String... params) {
			return TopNewsProcess.collectHeadLine(entity.getId(), getUserId(context));
		}

		@Override
		protected void onPostExecute(String result) {
			boolean isSuccess = false;
			try {
				JSONObject jObj = new JSONObject(result);
				// Same rule as the cancel reply: "1", or a "value" of "0" after a failure toast,
				// is treated as followed.
				if (jObj.getString("result").equals("1")) {
					isSuccess = true;
				} else {
					if (jObj
							.getString(
									"value")
							.toString().equals("0")) {
						Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
						isSuccess = true;
					} else {
						isSuccess = false;
						Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}

			if (isSuccess) {
				refreshHeadLineStatus(context, entity, true, flag);
			}
			HeadLineUtils.closeProgressDialog();
		}
	}
}
