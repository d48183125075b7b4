/*
 * Shows a grid of recommended profile pictures and lets the user pick one as their avatar.
 * onCreate builds the progress dialog and, when the network is up, GetRecommendHeadTask loads the
 * picture list into the grid. Tapping an image writes its bitmap to a PNG file, and UpdateHeadTask
 * uploads that file with the stored photo id. Both tasks share the same progress dialog; a
 * successful upload stores the returned address, reports RESULT_OK and closes the screen.
 */
package com.elraro.news.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.TableScoreAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.view.CustomProgressDialog;

import flyn.Eyes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleActivity extends BaseActivity{
	private GridView mListView;
	private TextView mTvTitle;
	private BaseAdapter mAdapter;
	private CustomProgressDialog pDialog;
	private SharedPreferences mPrefence;

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
		initView();
		// Created before the load task starts, because the task's onPreExecute shows this dialog.
		// When offline, only the toast appears and the grid stays empty.
		pDialog = new CustomProgressDialog(this, true);
		if (NetworkUtil.isNetworkEnable(this)) {
			new GetRecommendHeadTask().execute();
		} else {

			showToast();
		}
	}

	private void initView(){
	    mPrefence = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mTvTitle = (TextView) findViewById(R.id.tv_top_title);
		mTvTitle.setText(R.string.tv_recommend_head_img);
		mListView = (GridView) findViewById(R.id.lv_list);

		findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击推荐头像后将其保存为文件并上传
			@Override
			public void onItemClick(
					final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if (NetworkUtil.isNetworkEnable(RuleActivity.this)) {
					// Cells that are not ImageViews are ignored. The drawable is cast to
					// BitmapDrawable, so any other drawable kind makes the cast throw.
					if (view instanceof ImageView) {
						// 请求网络上传头像
						Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();

						if (bitmap != null) {
							// 将bitmap保存为文件
							File file = new File("/mnt/sdcard/android/cache/photo.png");
							if (!file.getParentFile().exists()) {
								file.getParentFile().mkdirs();
							}
							try {
								FileOutputStream out = new FileOutputStream(file);
								boolean result;
								// The inner finally closes the stream even if compress throws; an
								// IOException from opening or closing is only printed, with no
								// toast.
								try {
									result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								} finally {
									out.close();
								}
								if (result) {
									// The upload needs the photo id saved in preferences; when it
									// is empty, nothing is sent.
									String mi_id = mPreferences.getString("photo_mi_id", "");
									if (TextUtils.isEmpty(mi_id)) {
										Log.e("NewsApp", "mi_id为空了，头像上传失败");
										Toast.makeText(RuleActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
									} else {
										if (!file.exists()) {
											Toast.makeText(RuleActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
											Log.e("NewsApp", "图片文件为空，头像上传失败");
										}

										new UpdateHeadTask(file, mi_id).execute();
									}

								}

							} catch (IOException e) {
								e.printStackTrace();
							}


						}
					} else {
						return;
					}
				} else {

					showToast();
				}
			}
		});
		
	}

	private void showToast() {
		Toast.makeText(this, "网络异常请检查", Toast.LENGTH_SHORT).show();
	}
	
	private class GetRecommendHeadTask extends AsyncTask<String, Void, List<String>>{

		@Override
		protected List<String> doInBackground(String... param) {
			return TopNewsProcess.getRecommendHeadPhoto();
		}

		@Override
		protected void onPreExecute() {
			if (pDialog != null) {
				pDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(List<String> result) {
			if (pDialog != null) {
				pDialog.close();
			}
			// null means the fetch failed and an empty list means there are no pictures; only a
			// non-empty list gets an adapter.
			if(result == null){//获取推荐头像失败
				Toast.makeText(RuleActivity.this, "获取推荐头像失败，请重试...", Toast.LENGTH_SHORT).show();
			} else if(result.size() == 0){//没有推荐头像
				Toast.makeText(RuleActivity.this, "暂无推荐头像", Toast.LENGTH_SHORT).show();
			} else {
				mAdapter = new TableScoreAdapter(result, RuleActivity.this);
				mListView.setAdapter(mAdapter);
			}
		}
		
	}


	private class UpdateHeadTask extends AsyncTask<String, Void, String>{

		private File file;

		private String miId;
		/**
		 * The file and id come in through the constructor, so execute() is called with no params.
		 */
		public UpdateHeadTask(File file, String mi_id){
			this.file = file;
			this.miId = mi_id;
		}
		@Override
		protected void onPreExecute() {
			if (pDialog != null) {
				pDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return TopNewsProcess.updateHeadPhoto(file, miId);
		}

		@Override
		protected void onPostExecute(String s) {
			if (pDialog != null) {
				pDialog.close();
			}
			if (!TextUtils.isEmpty(s)) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// A result of 1 means success and 0 a reported failure; any other value, or a
					// body that is not JSON, just closes the dialog.
					String result = jsonObject.optString("result");
					if ("1".equals(result)) {
						// 头像修改成功
						String value = jsonObject.optString("value");
						// 头像网络地址，存储在sp中
						mPreferences.edit().putString("mi_photo", value).commit();
						Toast.makeText(getApplicationContext(), "头像修改成功", Toast.LENGTH_SHORT).show();
						// Tells the calling screen that the avatar changed before this one closes.
						setResult(RESULT_OK);
						finish();
					} else if ("0".equals(result)) {
						String errMsg = jsonObject.optString("errMsg");
						Log.e("NewsApp", "头像修改失败, errMsg: " + errMsg);
						Toast.makeText(getApplicationContext(), "头像修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
