/*
 * Builds the ordered list of news channel tags, keeps it as a serialized ArrayList in a file
 * chosen by login state, and shares it with push services and the server. synchNewsTagData starts
 * a background task that merges fixed, server-forced and editable tags, writes the result, then
 * broadcasts a refresh and registers push tags. getCurrentNewsTag reads that file or falls back to
 * built-in defaults. Category 1 marks fixed tags, 2 forced ones and 3 editable ones;
 * isSyncComplete lets uploads happen only after a successful sync.
 */
package com.elraro.news.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.EditKeyword;
import com.elraro.news.entity.TagEntity;
import com.elraro.news.util.DeviceInfo;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsTagManager {
	/**
	 * Holds this instance's latest sync task so a new sync can cancel an unfinished one; a
	 * cancelled AsyncTask skips onPostExecute, so its broadcast is not sent.
	 */
	private GetTagTask task;
	/**
	 * Shared across instances; set true only when the server returned editable tags, and checked
	 * by updateNewsTag.
	 */
	public static boolean isSyncComplete = false;
	
	public void synchNewsTagData(Context c) {
		isSyncComplete = false;
		if (task != null && task.getStatus() != GetTagTask.Status.FINISHED) {
			task.cancel(true);
			task = null;
		}
		task = new GetTagTask(c);
		task.execute();
	}

	/**
	 * Built-in editable tags with no order numbers; callers number them after the fixed tags.
	 */
	private static ArrayList<TagEntity> getNewsTagPartThreeDefalut(){
		ArrayList<TagEntity> defalutTagList = new ArrayList<TagEntity>();
		defalutTagList.add(new TagEntity(3,"国内"));
		defalutTagList.add(new TagEntity(3,"娱乐"));
		defalutTagList.add(new TagEntity(3,"社会"));
		defalutTagList.add(new TagEntity(3,"体育"));
		defalutTagList.add(new TagEntity(3,"财经"));
		defalutTagList.add(new TagEntity(3,"房产"));
		return defalutTagList;
	}

	/**
	 * 获取第一部分Tag，推荐，本地，这两个栏目不能删除
	 * @return
	 */
	public static ArrayList<TagEntity> getNewsTagPartOne() {
		ArrayList<TagEntity> tager = new ArrayList<TagEntity>();
		tager.add(new TagEntity(1,"推荐",tager.size()));
		tager.add(new TagEntity(1,"本地",tager.size()));
		return tager;
	}

	/**
	 * Returns null when the file is missing, unreadable or not an ArrayList; element types are not
	 * checked. As a static synchronized method it shares the class lock with writeFile, so reads
	 * and writes never overlap.
	 */
	public synchronized static ArrayList<TagEntity> readTagFromFile(@Nullable Context c) {
		try {
			File tagFile = new File(getStorageDir(c),getFileName(c));
			if(tagFile != null && tagFile.exists()){
				FileInputStream fis = new FileInputStream(tagFile);
				Object readObject;
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					readObject = ois.readObject();
				} finally {
					fis.close();
				}
				if (readObject != null && readObject instanceof ArrayList) {
					return (ArrayList<TagEntity>) readObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getStorageDir(Context c) {
		return c.getFilesDir().getPath() + "/tags";
	}

	/**
	 * 编辑频切换用户需要重新加载数据
	 * @param c
	 * @return
	 */
	private static String getFileName(Context c) {
		// For example, a logged-in user with id 42 uses tags_42.obj, while every logged-out device
		// uses tags_common.obj.
		return HeadLineUtils.isLogin(c) ? "tags_"+UserUtils.getUserId(c)+".obj" : "tags_common.obj";
	}


	public synchronized static void writeFile(Context c, List<TagEntity> obj) {
		File tagFile = new File(getStorageDir(c), getFileName(c));
		if(obj == null){
			if(tagFile != null && tagFile.exists()){
				tagFile.delete();
			}
			return;
		}
		try {
			if(!tagFile.exists()){
				tagFile.getParentFile().mkdirs();
			}
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(tagFile));
			oos.writeObject(obj);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<TagEntity> getCurrentNewsTag(Context c) {
		ArrayList<TagEntity> readTagFromFile = readTagFromFile(c);
		// With no readable file, the defaults are part one plus six editable tags numbered after
		// it, so 国内 gets 2 and 房产 gets 7.
		if(readTagFromFile == null || readTagFromFile.size() < 0){
			ArrayList<TagEntity> newsTagPartOne = getNewsTagPartOne();
			ArrayList<TagEntity> newsTagPartThreeDefalut = getNewsTagPartThreeDefalut();
			for (int i = 0; i < newsTagPartThreeDefalut.size(); i++) {
				newsTagPartThreeDefalut.get(i).setOrderNo(newsTagPartOne.size()+i);
			}
			newsTagPartOne.addAll(newsTagPartThreeDefalut);
			return newsTagPartOne;
		}
		return readTagFromFile;
	}

	public static String getTagUpdateStr(Context c) {

		ArrayList<TagEntity> newsTagList = getCurrentNewsTag(c);
		String upStr = "";
		for (TagEntity tagEntity : newsTagList) {
			// Category 1 tags are skipped, so 推荐, 要闻, 国内 with categories 1, 2, 3 yield "要闻,国内";
			// the result is empty when only fixed tags exist.
			if(tagEntity.getCategory() != 1){
				upStr = upStr + tagEntity.getName()+",";
			}
		}
		if(!TextUtils.isEmpty(upStr) && upStr.endsWith(",")){
			upStr = upStr.substring(0, upStr.length()-1);
		}
		return upStr;
	}

	private class GetTagTask extends AsyncTask<Object[], Void, ArrayList<TagEntity>> {
		private Context context ;
		public GetTagTask(Context context) {
			this.context =context ;
		}
		@Override
		protected ArrayList<TagEntity> doInBackground(Object[]... arg0) {
			
			ArrayList<TagEntity> newsTagPartOne = NewsTagManager.getNewsTagPartOne();
			
			ArrayList<TagEntity> newsTagForceData = getNewsForceTag();

			ArrayList<TagEntity> newsTagPartThree;
			if (HeadLineUtils.isLogin(context)) {
				newsTagPartThree = getLoginNewsTag(context);
			} else {
				newsTagPartThree = getDeviceNewsTag(context);
			}
			
			ArrayList<TagEntity> total = new ArrayList<TagEntity>();
			total.addAll(newsTagPartOne);

			if(newsTagForceData != null && newsTagForceData.size() > 0){
				// Each fixed tag removes at most one forced tag of the same name; breaking right
				// after remove stops the index loop from running on shifted elements.
				for (TagEntity pe : newsTagPartOne) {
					for (int i = 0; i < newsTagForceData.size(); i++) {
						String pname = pe.getName();
						String ename = newsTagForceData.get(i).getName();
						if(pname.equals(ename)){
							newsTagForceData.remove(i);
							break;
						}
					}
				}
			}

			if(newsTagPartThree != null && newsTagPartThree.size() > 0){
				for (TagEntity pe : newsTagPartOne) {
					for (int i = 0; i < newsTagPartThree.size(); i++) {
						String pname = pe.getName();
						String ename = newsTagPartThree.get(i).getName();
						if(pname.equals(ename)){
							newsTagPartThree.remove(i);
							break;
						}
					}
				}
				// A name that is both forced and editable loses its forced copy, so it is added
				// among the editable tags.
				if(newsTagForceData != null && newsTagForceData.size() > 0 && newsTagPartThree.size() > 0){
					for (TagEntity pe : newsTagPartThree) {
						for (int i = 0; i < newsTagForceData.size(); i++) {
							String pname = pe.getName();
							String ename = newsTagForceData.get(i).getName();
							if(pname.equals(ename)){
								newsTagForceData.remove(i);
								break;
							}
						}
					}
				}

				if(newsTagForceData.size() > 0){
					total.addAll(newsTagForceData);
				}
				if(newsTagPartThree.size() > 0){
					total.addAll(newsTagPartThree);
				}
				
				NewsTagManager.writeFile(context, total);
				isSyncComplete = true;
			} else {
				// 网络访问不正确
				if(newsTagForceData != null && newsTagForceData.size() > 0){
					total.addAll(newsTagForceData);
				}
				// Left false so updateNewsTag will not upload this fallback list.
				isSyncComplete = false;
				ArrayList<TagEntity> oldTagList = NewsTagManager.readTagFromFile(context);
				if( oldTagList != null && oldTagList.size() > 0 ){
					// Stored editable tags are renumbered after what total already holds; with two
					// fixed and three forced tags, numbering starts at 5.
					int pos = total.size();
					for (TagEntity tagEntity : oldTagList) {
						if(tagEntity.getCategory() == 3){
							tagEntity.setOrderNo(pos++);
							total.add(tagEntity);
						}
					}
				}else {
					ArrayList<TagEntity> newsTagPartThreeDefalut = getNewsTagPartThreeDefalut();
					int p = total.size();
					for (int i = 0; i < newsTagPartThreeDefalut.size(); i++) {
						newsTagPartThreeDefalut.get(i).setOrderNo(p+i);
						total.add(newsTagPartThreeDefalut.get(i));
					}
				}
				NewsTagManager.writeFile(context, total);
			}

			return total;
		}

		@Override
		protected void onPostExecute(ArrayList<TagEntity> result) {
			// Tells receivers of this action to reload tags, then registers push tags from the
			// file just written.
			Intent intent = new Intent("com.elraro.refresh.tag");
			context.sendBroadcast(intent);
			setJpushTag(context);
		}

		private ArrayList<TagEntity> getLoginNewsTag(Context c) {
			if (NetworkUtil.isNetworkEnable(c)) {
				ArrayList<TagEntity> newsTagLength = TopNewsProcess.getLoginEditKeyword(UserUtils.getUserId(c));
				// An empty server result becomes null so the caller takes the fallback branch.
				return newsTagLength != null && newsTagLength.size() > 0 ? newsTagLength : null;
			}
			return null;
		}

		private ArrayList<TagEntity> getDeviceNewsTag(Context c) {
			if (NetworkUtil.isNetworkEnable(c)) {
				// 未登录编辑栏目
				ArrayList<EditKeyword> editKeyword = TopNewsProcess.getEditKeyword(4210);
				if(editKeyword != null && editKeyword.size() > 0){
					ArrayList<TagEntity> tagEntitys = new ArrayList<TagEntity>();
					for (EditKeyword ek : editKeyword) {
						tagEntitys.add(new TagEntity(3, ek.getTitle()));
					}
					return tagEntitys;
				}
				return null;
			}
			return null;
		}

		private ArrayList<TagEntity> getNewsForceTag() {
			if (NetworkUtil.isNetworkEnable(context)) {
				// 必选栏目
				ArrayList<EditKeyword> editKeyword = TopNewsProcess.getEditKeyword(4209);
				// Online with no server data this returns an empty list, so only the offline case
				// yields null.
				ArrayList<TagEntity> tagEntitys = new ArrayList<TagEntity>();
				if (editKeyword != null){
					for (EditKeyword ek : editKeyword) {
						tagEntitys.add(new TagEntity(2, ek.getTitle()));
					}
				}
				return tagEntitys;
			}
			return null;
		}

	}

	public static void setJpushTag(final Context c) {
		// Push registration is skipped only when the jpush preference was saved as false; it
		// defaults to true.
		SharedPreferences mSp = c.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		if (mSp.getBoolean("jpush", true) == false) {
			return;
		}
		String updateStr = getTagUpdateStr(c);
		if(!TextUtils.isEmpty(updateStr)){
			// The saved city joins the tag string, so "要闻,国内" with city 北京 gives the set {要闻, 国内,
			// 北京}; nothing is registered when the tag string is empty, even with a saved city.
			String currentCity = SharedPreferencesUtils.getSharedPref(c ,"location_city");
			if(!TextUtils.isEmpty(currentCity))
				updateStr += ","+currentCity;
			{
				// This block is not governed by the if above and runs whether or not a city was
				// appended.
				final Set<String> tagSet = new HashSet<String>();
				// The set drops repeated names after splitting on commas.
				String[] dyids = updateStr.split(",");
				for (int i = 0; i < dyids.length; i++) {
					tagSet.add(dyids[i]);
				}
				if(tagSet.size() > 0){
					ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
						public void run() {
							// On MIUI the alias is set and each tag subscribed one by one through
							// the Mi push client; elsewhere JPush gets the alias and whole tag set
							// in one call.
							if(DeviceInfo.isMIUI()){
								MiPushClient.setAlias(c, NewsApplication.deviceId, null);
								for (String t: tagSet) {
									MiPushClient.subscribe(c, t, null);
								}
							}else {
								JPushInterface.setAliasAndTags(c, NewsApplication.deviceId, tagSet, null);
							}
						};
					});
				}
			}
		}

	}

	public synchronized static void updateNewsTag(final Context c) {
		if( !isSyncComplete ) return;
		String tagUpdateStr = getTagUpdateStr(c);
		try {
			// The comma-joined string is URL-encoded as UTF-8; every Java runtime supports UTF-8,
			// so the catch below is not reached in practice.
			final String updateStr = URLEncoder.encode(tagUpdateStr,"UTF-8");
			
			// The network call runs on the shared executor, so the caller returns at once.
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
				public void run() {
					if (HeadLineUtils.isLogin(c)) { // 存储到服务器
						TopNewsProcess.setUserChannels(updateStr, RSAUtils.encrypt(UserUtils.getUserId(c)));
					} else { // 未登录按设备号提交
						TopNewsProcess.clientSub(updateStr, NewsApplication.deviceId);
					}
				};
			});
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
