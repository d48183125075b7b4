/*
 * Lets a user, identified by the "phone" intent extra, set a login password or skip the step. Save
 * checks both fields locally, checks the network, shows a progress dialog and runs SubmitPwdTask.
 * That task calls TopNewsProcess.resetPsw off the UI thread and, on success, stores the
 * RSAUtils-encrypted password under "mi_password" in the default preferences before reporting
 * back. The skip button and the back key both open a confirmation dialog; confirming stores a true
 * flag keyed by the phone number in a separate preferences file and closes the screen.
 */
package com.elraro.news.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.RSAUtils;

import flyn.Eyes;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText zPswEt;
    private EditText zPswSureEt;
    /**
     * Serves as the key for the skip flag and as the first argument to resetPsw. It is null when
     * the intent carries no "phone" extra.
     */
    private String phone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        Eyes.setStatusBarLightMode(this,Color.WHITE);
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    private void initView() {
        // With the left button hidden and onBackPressed overridden, the screen closes only after a
        // successful save or a confirmed skip.
        findViewById(R.id.left_btn).setVisibility(View.GONE);
        TextView rightBtn = (TextView) findViewById(R.id.right_btn);
        rightBtn.setText(R.string.skip);
        rightBtn.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        zPswEt = (EditText) findViewById(R.id.et_psw);
        zPswSureEt = (EditText) findViewById(R.id.et_psw_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                submit();
                break;
            case R.id.right_btn:
                skipSetting();
                break;
        }
    }

    private void skipSetting() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("如果您不做密码设置，那么只能通过获取验证码的方式登录，您确定不设置吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preferences = getSharedPreferences(AppConfig.PREFERENCE_SKIP_PASSWORD_SETTING,
                                Context.MODE_PRIVATE);
                        // commit writes synchronously, so the flag is stored before finish runs.
                        preferences.edit().putBoolean(phone, true).commit();
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back always asks for confirmation instead of closing
        // the screen.
        skipSetting();
    }

    private void submit() {
        // validate
        String psw = zPswEt.getText().toString();
        if (TextUtils.isEmpty(psw)) {
            showToast("请输入正确的密码");
            return;
        }
        // The bounds are inclusive: 6 and 14 characters pass, while 5 or 15 are rejected.
        if (psw.length() < 6 || psw.length() > 14){
            showToast("密码长度必须为6到14位");
            return;
        }

        String pswSure = zPswSureEt.getText().toString();
        // The confirmation is compared only after the length checks pass. A mismatch shows a toast
        // and makes no network call.
        if (!psw.equals(pswSure)) {
            showToast("两次输入的密码不一致");
        } else if (NetworkUtil.isNetworkEnable(this)) {
            LoginUtils.showProgressDialog(this);
            new SubmitPwdTask().execute(phone, psw);
        } else {
            showToast("网络不可用");
        }
    }

    private class SubmitPwdTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // The order of params must match execute(phone, psw): index 0 is the phone and index 1
            // the plain password.
            boolean validateCode = TopNewsProcess.resetPsw(params[0], params[1]);
            if (validateCode) {
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(SetPasswordActivity.this);
                // The encrypted copy is written on the background thread, before onPostExecute
                // runs, so it is already stored when the success toast appears.
                preferences.edit().putString("mi_password", RSAUtils.encrypt(params[1])).commit();
            }
            return validateCode;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                LoginUtils.showToast(SetPasswordActivity.this, "密码设置成功");
                finish();
            } else {
                LoginUtils.showToast(SetPasswordActivity.this, "密码设置失败");
            }
            // The progress dialog is closed in both outcomes, after finish in the success case.
            LoginUtils.closeProgressDialog();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
