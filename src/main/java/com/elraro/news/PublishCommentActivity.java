/*
 * Lets the user write a comment on a news item and submit it. onCreate inflates the layout, wires
 * the publish and cancel buttons, then creates mhHandler. The publish button checks the network
 * and requires non-blank text. publishComment then sends the text and the newsId from the
 * launching intent as a GET request on a worker thread. The worker reads the JSON reply and posts
 * COMMENT_SUCCESS, COMMENT_FAILURE or SERVER_ERROR to mhHandler, which closes the screen and shows
 * a matching toast.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.elraro.news.utils.NetWorkUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PublishCommentActivity extends BaseActivity {

	private Button mPublishComment;
	private EditText mETPublishComment;
	private ImageButton mIBtnCanclePublish;
	private ActionBar mActionBar;

	private Handler mhHandler;
	/**
	 * The three codes are matched only against msg.what in mhHandler; SERVER_ERROR is sent just
	 * for HTTP 500.
	 */
	private static final int COMMENT_SUCCESS = 0x1;
	private static final int COMMENT_FAILURE = 0;
	private static final int SERVER_ERROR = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		NewsApplication.mActivities.add(this);
		setContentView(R.layout.activity_publish_comment);

		initComponent();

		initListener();

		// mhHandler is created after the listeners, but it still exists before any click is
		// handled, since clicks are dispatched on the same main thread only after onCreate
		// returns.
		initHandler();

	}

	private void initHandler() {

		mhHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Each case finishes the screen first; the toast still shows because it uses the
				// application context rather than this activity.
				switch (msg.what) {
				case SERVER_ERROR:
					PublishCommentActivity.this.finish();
					Toast.makeText(getApplicationContext(), "发表评论失败 :: 服务器维护中……", Toast.LENGTH_SHORT).show();
					break;
				case COMMENT_FAILURE:
					PublishCommentActivity.this.finish();
					Toast.makeText(getApplicationContext(), "发表评论失败", Toast.LENGTH_SHORT).show();
					break;
				case COMMENT_SUCCESS:
					PublishCommentActivity.this.finish();
					Toast.makeText(getApplicationContext(), "发表评论成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		System.out.println("发表评论的Activity 关闭");

		super.onDestroy();

	}

	private void initListener() {

		mPublishComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (NetWorkUtils.isNetworkAvailable(PublishCommentActivity.this)) {

					// The text is trimmed, so input made only of spaces counts as empty and is
					// refused.
					String commentContent = mETPublishComment.getText().toString().trim();

					if (!TextUtils.isEmpty(commentContent)) {
						publishComment(commentContent);
					} else {
						Toast.makeText(getApplicationContext(), "评论内容不可以为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mIBtnCanclePublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭发表评论Activity
				finish();
			}
		});
	}

	protected void publishComment(final String content) {

		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					// The intent is read on the worker thread. Without a newsId extra the thread
					// returns without posting a message, so the screen stays open with no toast.
					String newsId = getIntent().getStringExtra("newsId");
					if (newsId == null || content == null) {
						return;
					}
					// The content is URL-encoded into the c query parameter, so a comment such as
					// a b&c becomes a+b%26c; the newsId is appended as given.
					URL url = new URL("http://comments.example/commit_4_app.jsp?id=" + newsId + "&c=" + URLEncoder.encode(content));

					conn = (HttpURLConnection) url.openConnection();
					int responseCode = conn.getResponseCode();

					// Only 200 reads a body and only 500 maps to SERVER_ERROR. Any other status
					// sends COMMENT_FAILURE.
					if (responseCode == 200) {

						InputStream in = conn.getInputStream();
						InputStreamReader isr = new InputStreamReader(in, "UTF-8");
						// The body is read in 1024-char chunks into a StringBuffer: a 2500-char
						// reply takes three reads of 1024, 1024 and 452 before read returns -1.
						char[] buffer = new char[1024];
						int len = -1;
						StringBuffer sb = new StringBuffer();

						while ((len = isr.read(buffer)) != -1) {
							sb.append(buffer, 0, len);
						}
						isr.close();

						String json = sb.toString();

						if (json != null) {
							System.out.println("评论返回内容 Json = " + json.trim());

							// A body that is not valid JSON throws here and is reported as
							// COMMENT_FAILURE by the catch block.
							JSONObject jsonObject = new JSONObject(json);
							// Only a result of "1" counts as success. If the result key is absent,
							// no message is sent and the screen stays open.
							if (jsonObject.has("result")) {

								String result = jsonObject.getString("result");

								if ("1".equals(result)) {
									mhHandler.sendEmptyMessage(COMMENT_SUCCESS);
								} else {
									mhHandler.sendEmptyMessage(COMMENT_FAILURE);
								}
							}
						}
					} else if (responseCode == 500) {
						System.out.println("服务器端正在维护……");
						mhHandler.sendEmptyMessage(SERVER_ERROR);
					} else {
						mhHandler.sendEmptyMessage(COMMENT_FAILURE);
					}

					System.out.println("responseCode = " + responseCode);
				} catch (Exception e) {
					mhHandler.sendEmptyMessage(COMMENT_FAILURE);
					e.printStackTrace();
				} finally {
					// conn stays null if building the URL or opening the connection fails, so it
					// is checked before disconnect.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void initComponent() {
		mPublishComment = (Button) findViewById(R.id.btn_publish_comment);
		mETPublishComment = (EditText) findViewById(R.id.et_publish_comment);
		mIBtnCanclePublish = (ImageButton) findViewById(R.id.ibtn_cancle_publish);

	}

	private void customActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);// 不显示标题
		mActionBar.setDisplayShowHomeEnabled(false);// 不显示icon
		mActionBar.setDisplayShowCustomEnabled(true);// 显示自定义ActionBar;
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		View view = LayoutInflater.from(this).inflate(R.layout.news_header_hint, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
		mTextView.setText(getResources().getString(R.string.tv_publish_comment));
		ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		ImageButton ibtn_ok = (ImageButton) view.findViewById(R.id.ibtn_ok);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setCustomView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// setResult has to come before finish for the caller to receive RESULT_OK.
			setResult(RESULT_OK);
			finish();
			return true;
		}

		// Only Back is consumed here. Back closes with RESULT_OK.
		return super.onKeyDown(keyCode, event);
	}

}
