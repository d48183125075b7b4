package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.util.LoginUtils;

import flyn.Eyes;

/**
 * Hosts the sign-in forms: account login (LoginFragment), login by SMS code and registration (both
 * RegisterFragment, by flag); the forms switch through ICallback. QQ and Weibo go through
 * OAuthWebViewActivity.
 */
public class LoginActivity extends BaseActivity implements ICallback, View.OnClickListener {

	private TextView titleTv, switchTv;
	private int currentWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Eyes.setStatusBarLightMode(this, Color.WHITE);

		titleTv = (TextView) findViewById(R.id.btn_back);
		switchTv = (TextView) findViewById(R.id.btn_right);
		titleTv.setOnClickListener(this);
		switchTv.setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_weibo).setOnClickListener(this);
		loginWithWitchWay(FLAG_LONIN_ACCOUNT);
	}

	@Override
	public void loginWithWitchWay(int from) {
		Fragment fragment;
		switch (from) {
		case FLAG_LONIN_VALIDATE:
			fragment = RegisterFragment.newInstance(FLAG_LONIN_VALIDATE);
			titleTv.setText("验证码登录");
			break;
		case FLAG_REGISTER:
			fragment = RegisterFragment.newInstance(FLAG_REGISTER);
			titleTv.setText("注册");
			break;
		default:
			from = FLAG_LONIN_ACCOUNT;
			fragment = LoginFragment.newInstance();
			titleTv.setText("登录");
			break;
		}
		currentWay = from;
		switchTv.setText(from == FLAG_REGISTER ? "登录" : "注册");
		getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			loginWithWitchWay(currentWay == FLAG_REGISTER ? FLAG_LONIN_ACCOUNT : FLAG_REGISTER);
			break;
		case R.id.login_qq:
			startActivityForResult(new Intent(this, OAuthWebViewActivity.class).putExtra("type", 0), 0);
			break;
		case R.id.login_weibo:
			startActivityForResult(new Intent(this, OAuthWebViewActivity.class).putExtra("type", 1), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (LoginUtils.isLogin(this)) {
			finish();
		}
	}
}
