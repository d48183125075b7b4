/*
 * Collects a news comment in a bottom-anchored input window and posts it on a background pool
 * thread. When a nick is passed, the text starts with a colored reply prefix that the key listener
 * keeps from being deleted. Launchers call actionStart, which packs positional string arguments
 * into extras that onCreate reads back. initView wires the length watcher and key guard, and
 * onClick checks length and a two-second repeat window before confirmComments submits. The worker
 * replies through handler message 0 (failure) or 1 (success); success returns result code 1000
 * with an "iscomments" flag and closes the window.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;

public class AffirmComments extends BaseActivity implements View.OnClickListener {

	/**
	 * Created on the main thread, so it runs there. Both outcomes restore the progress bar and the
	 * send button, because onClick hid the bar and disabled the button before submitting.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "评论提交失败",
						Toast.LENGTH_SHORT).show();
				mainProgressBar.setVisibility(View.GONE);
				send_comments.setClickable(true);
				break;

			case 1:
				Toast.makeText(getApplicationContext(), "评论提交成功",
						Toast.LENGTH_SHORT).show();
				Intent data=new Intent();
				data.putExtra("iscomments", true);
				// 1000 is also the request code used by actionStart, so the caller can match the
				// request and the result by the same number.
				setResult(1000, data);
				mainProgressBar.setVisibility(View.GONE);
				send_comments.setClickable(true);
				finish();
				break;

			default:
				break;
			}
		}
	};
	/** 通过mPreferences，存储Preferences值 */
	public SharedPreferences mPreferences;
	public ProgressBar mainProgressBar;
	public TextView send_comments, cancel, text_num;
	public EditText et_publish_comment;
	private String resource_id, index, type, to, title, nick,commentContent;
	/**
	 * Length of the reply prefix, or 0 when no nick was passed; the length checks subtract it so
	 * only the user's own text counts toward the limit.
	 */
	private int sufixlen;
	/**
	 * Static, so these are shared by every instance of this screen and outlive it;
	 * isRepeatComments reads and updates them.
	 */
	private static boolean flag = true;
	private static long lastLoadTime;
	private static final int TEXT_MAX_NUM=100;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_comment);
		setFinishOnTouchOutside(true);
		resource_id = getIntent().getStringExtra("rid");
		index = getIntent().getStringExtra("index");
		type = getIntent().getStringExtra("type");
		to = getIntent().getStringExtra("to");
		title = getIntent().getStringExtra("title");
		nick = getIntent().getStringExtra("nick");
		initView();
		setListern();
	}

	private void initView() {
		mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
		et_publish_comment = (EditText) findViewById(R.id.et_publish_comment);
		text_num = (TextView) findViewById(R.id.text_num);
		cancel = (TextView) findViewById(R.id.cancel);
		send_comments = (TextView) findViewById(R.id.send_comments);
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.0f; // 设置黑暗度
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.BOTTOM); // 设置靠下
		et_publish_comment.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-runs the limit check on each change once the text is at least as long as the
				// prefix, updating the send button's color and clickability.
				if(s.length()>=sufixlen)
					verifyData(s.length());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Example: for prefix "回复  Bob：" (length 8), 108 characters give i = 100, so 0
				// remains and sending stays enabled; at 109 the counter shows -1 and the button is
				// disabled.
				int i = s.length()-sufixlen;
				if (i>TEXT_MAX_NUM) {
					send_comments.setEnabled(false);
				} else {
					send_comments.setEnabled(true);
				}
				text_num.setText(String.valueOf(TEXT_MAX_NUM-i));
			}
		});

		
		if(!TextUtils.isEmpty(nick)){
			String str = "回复  " + nick + "："; 
			// Must be set before setText below, because setText fires the watcher, which subtracts
			// sufixlen.
			sufixlen=str.length();
			SpannableStringBuilder sb = new SpannableStringBuilder(str); 
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor( R.color.list_divider_color));
			sb.setSpan(redSpan, 0, sufixlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			et_publish_comment.setText(sb);
			// Places the cursor right after the prefix so typing starts there.
			et_publish_comment.setSelection(sufixlen);
		}
		
		
		//屏蔽回复用户删除功能
		et_publish_comment.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A delete key-down is consumed once the text is no longer than the prefix, so key
				// events cannot shorten it; returning false otherwise keeps the default deletion.
				if(event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DEL)
				{
					if(et_publish_comment.getText().length()<=sufixlen)	
					{
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Ignores both arguments, so every call applies the in-from-right / out-from-left pair.
	 */
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_from_left);
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			hideKeyBoard(et_publish_comment);
			finish();
			break;
		case R.id.send_comments:
			commentContent = et_publish_comment.getText().toString().trim();
			if(sufixlen>0 && commentContent.startsWith("回复  " + nick + "：")){
				// The prefix is cut only when it still sits intact at the start of the text.
				// Trimming first cannot shift it, since the prefix starts with
				// a non-space character.
				commentContent = commentContent.substring(sufixlen);
			}			//非空验证
			// After the prefix is stripped, a comment that held only the prefix is empty here and
			// is rejected.
			if (commentContent == null || TextUtils.isEmpty(commentContent)) {
				Toast.makeText(getApplicationContext(), "请输入评论内容",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// 可根据需求插入一段违规词汇过滤代码
				if (verifyData(commentContent.length()) && !isRepeatComments()) {
					// Reached only when the length check passes and the last send tap was over two
					// seconds ago; the button stays unclickable until the handler re-enables it.
					mainProgressBar.setVisibility(View.VISIBLE);
					confirmComments();
					send_comments.setClickable(false);
					hideKeyBoard(et_publish_comment);
				}
			}
			break;

		default:
			break;
		}
	}

	private void setListern() {
		send_comments.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * 提交评论内容
	 */
	private void confirmComments() {
		// The nickname is sent only when the "is_login" preference is true, otherwise empty; the
		// user id is encrypted with RSAUtils before sending, and the category is fixed to "news".
		ResourcePool.getInstance().getExecutorService()
				.execute(new Runnable() {
					public void run() {
						String user_nickname = "";
						if (SharedPreferencesUtils.getBoolean(AffirmComments.this,
								"is_login")) {
							user_nickname = mPreferences.getString(
									"mi_nickname", "");
						}
						ValueResult result = TopNewsProcess.toNewsComment(
								resource_id, index, "news",
								commentContent, RSAUtils.encrypt(UserUtils.getUserId(AffirmComments.this)),
								user_nickname, 0, type, to,
								title);

						Message msg = new Message();
						// A null result or a result code of "0" both count as failure; any other
						// code counts as success.
						if (result == null
								|| (result != null && result.getResult().equals(
										"0"))) {
							// 发送失败消息
							msg.what = 0;
						} else {
							// 发送成功消息
							msg.what = 1;
						}
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * flag is true on every entry, since both branches set it back, so this returns true exactly
	 * when called within 2000 ms of the previous call. Every call, rejected or not, moves
	 * lastLoadTime forward: taps at 0, 1500 and 3000 ms (after an earlier accepted one) reject the
	 * last two, because each gap is under 2000.
	 */
	private static boolean isRepeatComments() {
		boolean isClickAgain = true;
		if (flag) {
			flag = false;
			long curTime = System.currentTimeMillis();
			if (curTime - lastLoadTime < 2000) {
				isClickAgain = true;
				flag = true;
				lastLoadTime = curTime;
			} else {
				lastLoadTime = curTime;
				flag = true;
				isClickAgain = false;
			}
		}
		return isClickAgain;
	}
	
	/**
	 * textLen includes the prefix. Example: textLen 112 with sufixlen 8 exceeds by 4, which grays
	 * the button, makes it unclickable and shows a toast with 4; anything within the limit turns
	 * it red and clickable and returns true.
	 */
	private boolean verifyData(int textLen) {
		boolean verify = false;
		
		if (textLen-sufixlen > TEXT_MAX_NUM) {
			send_comments.setClickable(false);
			send_comments.setTextColor(getResources().getColor(
					R.color.newsite_gary));
			String tipContent = "最多100个字符，已超出" + (textLen-sufixlen-TEXT_MAX_NUM) + "个，请编辑后提交";
			NewsApplication.showShortToast(tipContent);
		} else {
			send_comments.setClickable(true);
			send_comments.setTextColor(getResources().getColor(
					R.color.red_bg));
			verify = true;
		}
		return verify;

	}
	
	/**
	 * Sends a logged-out user to LoginActivity and closes this screen.
	 */
	private void verifyUser(){
		if (!SharedPreferencesUtils.getBoolean(AffirmComments.this,
				"is_login")) {
			jumpToNextActivity(this,LoginActivity.class);
			finish();
		}
	}
	
	
	
	/**
	 * The context is cast to Activity, so it must be one; request code 1000 matches the result
	 * code set on success.
	 */
	public static void actionStart(Context c,String ...args){
		((Activity)c).startActivityForResult(getIntent(c,args), 1000);
	}
	public static void actionStart(Fragment f,String ...args){
		f.startActivityForResult(getIntent(f.getActivity(),args), 1000);
	}
	
	/**
	 * Positional order: rid, index, type, to, title, then an optional nick; fewer than five
	 * arguments throw an index exception, and a sixth turns on reply mode.
	 */
	private static Intent getIntent(Context c,String ...args){
		Intent i=new Intent(c,AffirmComments.class);
		i.putExtra("rid", args[0]);
		i.putExtra("index", args[1]);
		i.putExtra("type", args[2]);
		i.putExtra("to", args[3]);
		i.putExtra("title", args[4]);
		if(args.length>=6)
			i.putExtra("nick", args[5]);
		return i;
	}

}
