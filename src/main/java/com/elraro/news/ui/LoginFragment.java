/*
 * A login form fragment that enables its button only when the trimmed username is non-empty and
 * the trimmed password has at least 6 characters. On submit, both values are encrypted with
 * RSAUtils and put into a passport URL, which a LoginAsyncTask fetches while a shared progress
 * dialog is shown. The Context saved in onAttach is used for toasts, the keyboard, the dialog and
 * host callbacks, and the host must implement ICallback for the switch-login-way link. The running
 * task is cancelled by the dialog's cancel button or when the fragment is destroyed.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.RSAUtils;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
	private EditText mUsername, mPwd;
	private ImageButton mIBtnDel;
	private TextView mLoginWay, mFindPwd;
	private ProgressDialog mProgressDialog;
	private Button mLoginBtn;
	
	/**
	 * Replaced on each login; the cancel paths act only on the latest task.
	 */
	private LoginAsyncTask mLoginAsyncTask;
	
	/**
	 * Set in onAttach and used as both a Context and the host Activity, so it must be an Activity
	 * that implements ICallback.
	 */
	private Context context;

	public static LoginFragment newInstance() {
		Bundle args = new Bundle();
		LoginFragment fragment = new LoginFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.part_user_login, container, false);
	}

	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		mUsername = (EditText)view.findViewById(R.id.et_username);
		mPwd = (EditText)view.findViewById(R.id.et_pwd);
		mIBtnDel = (ImageButton) view.findViewById(R.id.ibtn_del);
		mIBtnDel.setOnClickListener(this);
		mLoginWay = (TextView) view.findViewById(R.id.switch_login_way);
		mLoginWay.setOnClickListener(this);
		mFindPwd = (TextView) view.findViewById(R.id.find_psw_btn);
		mFindPwd.setOnClickListener(this);
		mLoginBtn = (Button) view.findViewById(R.id.btn_login);
		mLoginBtn.setOnClickListener(this);
		// Starts disabled; afterTextChanged is the only place that enables it.
		mLoginBtn.setEnabled(false);

        // Both fields share one watcher, so any edit re-checks the clear button and the login
        // button.
        mUsername.addTextChangedListener(myTextWatcher);
        mPwd.addTextChangedListener(myTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_del:
			mUsername.setText("");
			break;
		case R.id.switch_login_way:
			// A host without ICallback fails loudly with a RuntimeException instead of ignoring
			// the tap.
			if (context instanceof ICallback) {
				((ICallback) context).loginWithWitchWay(ICallback.FLAG_LONIN_VALIDATE);
			} else
				throw new RuntimeException("activity not implements interface ICallback");
			break;
		case R.id.find_psw_btn:
			Intent i = new Intent(context,FindPswActivity.class);
			startActivity(i);
			((Activity)context).finish();
			break;
		case R.id.btn_login:
			login();
			break;
		}
	}
	
	private void login(){
	    // These checks use the raw text, but the button is already disabled for whitespace-only
	    // input. For example, "  " as the username trims to length 0 in afterTextChanged.
	    if (TextUtils.isEmpty(mUsername.getText())) {
            Toast.makeText(context,"登录用户名不可以为空",Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPwd.getText())) {
            Toast.makeText(context,"登录密码不可以为空",Toast.LENGTH_SHORT).show();
        } else {
            String username = mUsername.getText().toString().trim();
            String pwd = mPwd.getText().toString().trim();
            // Hides the keyboard before the progress dialog appears.
            hideKeyBoard(mPwd);

            // Each value is encrypted on its own after trimming, and the results go into the query
            // string.
            String miUsername = RSAUtils.encrypt(username);
            String miPwd = RSAUtils.encrypt(pwd);
            String url = "http://passport.elraro.com/service/loginJson.do?acc=" + miUsername + "&pwd=" + miPwd;

            // The task gets the cached dialog, so repeated logins share one dialog instance.
            mLoginAsyncTask = new LoginAsyncTask(context,getProgressDialog());
            mLoginAsyncTask.execute(url);
        }
	}
	
	private void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
	
	private TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button follows only the username field, even when the edit happened in the
            // password field.
            if (!TextUtils.isEmpty(mUsername.getText())) {
                mIBtnDel.setVisibility(View.VISIBLE);
            } else {
                mIBtnDel.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String userName = mUsername.getText().toString().trim();
            String pwd = mPwd.getText().toString().trim();

            // Password length is counted after trimming, so "abc12 " becomes "abc12" with 5
            // characters and keeps the button disabled.
            if (userName == null || userName.length() <= 0 || pwd == null || pwd.length() < 6) {
                mLoginBtn.setEnabled(false);
            } else {
                mLoginBtn.setEnabled(true);
            }
        }
    };
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Interrupts an unfinished login, so it does not report back to a fragment that no longer
		// exists.
		if(mLoginAsyncTask != null && !mLoginAsyncTask.isCancelled()){
			mLoginAsyncTask.cancel(true);
		}
	}
	
	private ProgressDialog getProgressDialog(){
	    // Created on first use and then reused, so its message and cancel button are set up only
	    // once.
	    if(mProgressDialog == null){
	        mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("正在和服务器通信中……");
            // Cancel both dismisses the dialog and interrupts the task; tapping outside the dialog
            // cannot dismiss it.
            mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mProgressDialog.dismiss();
                    if(mLoginAsyncTask != null)
                        mLoginAsyncTask.cancel(true);
                }
            });
	    }
		return mProgressDialog;
	}
	
}
