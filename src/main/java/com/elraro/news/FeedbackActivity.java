/*
 * Sends free-text feedback to a server and reports the outcome to the user. onCreate looks up the
 * views and creates a main-thread Handler. It then styles the action bar with a custom header and
 * wires the click listener. The send button checks the text and calls feedBack, whose worker
 * thread posts the form and replies through mHandler with FEED_BACK_SUCCESS or FEED_BACK_FAILURE.
 * The Handler then shows a toast and, on success, closes the screen.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * HandlerLeak is suppressed because mHandler is an anonymous inner Handler that keeps a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnFeedBack;
	private ActionBar mActionBar;
	private EditText mETFeedBackContent;
	private Handler mHandler;
	/**
	 * Both message codes are only compared with msg.what in mHandler, so they just have to differ
	 * from each other.
	 */
	private static final int FEED_BACK_FAILURE = 23412311;
	private static final int FEED_BACK_SUCCESS = 23423;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide activity list that the other screens also
		// add themselves to.
		NewsApplication.mActivities.add(this);

		setContentView(R.layout.activity_feedback);
		initView();
		// The Handler must exist before setListener enables the send button, because the worker
		// thread in feedBack posts to mHandler. Creating it here on the main thread makes
		// handleMessage run on the UI thread, where toasts and finish are allowed.
		initHandler();
		customActionBar();
		setListener();
	}

	private void setListener() {
		mBtnFeedBack.setOnClickListener(this);

	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// FEED_BACK_SUCCESS closes the screen and shows a toast. FEED_BACK_FAILURE
				// shows a toast and keeps the screen open with the typed text.
				switch (msg.what) {
				case FEED_BACK_SUCCESS:
					FeedbackActivity.this.finish();
					Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
					break;
				case FEED_BACK_FAILURE:
					Toast.makeText(getApplicationContext(), "反馈失败", Toast.LENGTH_SHORT).show();
					break;

				}

				super.handleMessage(msg);
			}

		};
	}

	private void initView() {
		mBtnFeedBack = (Button) findViewById(R.id.btn_feedback);
		mETFeedBackContent = (EditText) findViewById(R.id.et_feedback_content);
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
		ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		// The back button of the shared header layout is made visible here, and both header
		// buttons are routed to this activity's onClick.
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
		ImageButton mBtnOk = (ImageButton) view.findViewById(R.id.ibtn_ok);
		mBtnOk.setOnClickListener(this);
		mTextView.setText(getResources().getString(R.string.tv_feedback));
		mActionBar.setCustomView(view);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The header's ok and back buttons both just close the screen without sending anything.
		case R.id.ibtn_ok:
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_feedback:
			// Only empty text is rejected; text made only of spaces passes this length check and
			// is sent as is.
			if (mETFeedBackContent.getText().length() > 0) {
				feedBack(mETFeedBackContent.getText().toString());
			} else {
				Toast.makeText(getApplicationContext(), "请输入意见内容", Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

	private void feedBack(final String content) {
		// The request runs on a new thread because Android does not allow network I/O on the main
		// thread; the result comes back only through mHandler.
		new Thread() {

			public void run() {
				String url = "http://portal.example/feedback";
				HttpPost request = new HttpPost(url);

				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// Field c carries the user's text and s a fixed value; UrlEncodedFormEntity
				// encodes both as UTF-8, so a message such as 你好 arrives percent-encoded in the
				// body.
				parameters.add(new BasicNameValuePair("c", content));
				parameters.add(new BasicNameValuePair("s", "rbn"));

				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
					request.setEntity(entity);

					HttpResponse response = client.execute(request);

					System.out.println("response.getStatusLine() = " + response.getStatusLine());

					int responseCode = response.getStatusLine().getStatusCode();

					// Any status other than 200, like an exception, produces FEED_BACK_FAILURE.
					if (responseCode == 200) {
						mHandler.sendEmptyMessage(FEED_BACK_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(FEED_BACK_FAILURE);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(FEED_BACK_FAILURE);
					e.printStackTrace();
				} finally {
					// Shutting the connection manager down in finally frees the client's
					// connections on success, bad status and exception alike; each send builds its
					// own client.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();

	}

}
