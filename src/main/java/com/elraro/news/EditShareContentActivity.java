/*
 * Lets the user edit the text of a share post and returns it to the caller through setResult. The
 * field is prefilled with a prefix and the "title" extra, and a watcher shows how many of 70
 * characters remain. Share returns the text as the "content" extra. Cancel and the back key return
 * RESULT_OK with no data, so callers tell the cases apart by the missing extra.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class EditShareContentActivity extends BaseActivity {
	private Button mBtnShare;
	private EditText mETShareContent;
	private ImageButton mIBtnCancleShare;
	private TextView mTVRemainLength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NewsApplication.mActivities.add(this);
		setContentView(R.layout.activity_edit_share_content);
		initComponent();
		// The watcher is attached before the prefill below, so setting the initial text already
		// updates the remaining-length label.
		initListener();
		// Prefilled only on first creation, so text restored after recreation is not overwritten.
		if (savedInstanceState == null) {
			mETShareContent.setText("//分享星河新闻:" + getIntent().getStringExtra("title"));
			mETShareContent.setSelection(mETShareContent.length());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		System.out.println("发表评论的Activity 关闭");
		super.onDestroy();
	}

	private void initListener() {
		mETShareContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With 20 characters the label shows 50; above 70 the condition fails and the
				// label keeps its last value.
				if (70 - s.length() >= 0) {
					mTVRemainLength.setText("剩余" + (70 - s.length()) + "个字");
				}
			}

		});
		mBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text does nothing and leaves the screen open.
				if (mETShareContent.getText() != null && mETShareContent.getText().length() > 0) {
					Intent it = new Intent();
					it.putExtra("content", mETShareContent.getText().toString());
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
		mIBtnCancleShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void initComponent() {
		mBtnShare = (Button) findViewById(R.id.btn_share);
		mETShareContent = (EditText) findViewById(R.id.et_share_content);
		mIBtnCancleShare = (ImageButton) findViewById(R.id.ibtn_cancle_share);
		mTVRemainLength = (TextView) findViewById(R.id.tv_remain_length);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
