/*
 * Runs a three-step password recovery screen in one activity, showing one of three layouts at a
 * time. Step one sends the user name to the server and takes a phone number from the reply. Step
 * two requests and checks an SMS code for that phone, and step three sends a new password for it.
 * Each step checks input, tests the network, shows a progress dialog and starts an AsyncTask whose
 * onPostExecute closes the dialog and moves to the next layout. The fields phone and currentPage
 * carry state between steps, so the steps must complete in order.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.NetworkUtil;

import flyn.Eyes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class FindPswActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private EditText mUserName;
    private TextView nextBtn;
    private View failLy;//第一步失败界面
    private TextView failReasonTv;
    private View firstLy;
    private View secondLy;
    private View thirdLy;
    private EditText m2PhoneEt;
    private EditText m2ValidateEt;
    private TextView m2ValidateBtn;
    private TextView m2Submit;
    private TextView m3PswEt;
    private TextView m3PswSureEt;
    private TextView m3SaveBtn;
    /**
     * Tick counter for the code countdown: it is 0 while idle and counts up once per second while
     * the countdown runs.
     */
    private int start = 0;

    /**
     * Phone number returned by the step-one check; it stays empty until that check succeeds, and
     * steps two and three send it to the server.
     */
    private String phone = "";
    private int currentPage = 1;//1-输入用户名，2-验证手机号，3-重设密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpsw);

        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so the runnable does not touch this activity's views after it
        // is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void initView() {

        findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTitle.setText("找回密码");

        mUserName = (EditText) findViewById(R.id.et_username);
        nextBtn = (TextView) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        // Starts disabled because the user name field is empty; myTextWatcher turns it on once the
        // trimmed name is non-empty.
        nextBtn.setEnabled(false);
        mUserName.addTextChangedListener(myTextWatcher);

        failLy = findViewById(R.id.find_fail_ly);
        failReasonTv = (TextView) findViewById(R.id.fail_reason_tv);

        firstLy = findViewById(R.id.first_ly);
        secondLy = findViewById(R.id.second_ly);
        thirdLy = findViewById(R.id.third_ly);
        // Only the first layout is visible at start; showNextStepPage and showThirdStepPage swap
        // the layouts as the steps succeed.
        secondLy.setVisibility(View.GONE);
        thirdLy.setVisibility(View.GONE);
        m2PhoneEt = (EditText) findViewById(R.id.et_phone);
        m2ValidateEt = (EditText) findViewById(R.id.et_validate_code);
        m2ValidateBtn = (TextView) findViewById(R.id.btn_validate_code);
        m2Submit = (TextView) findViewById(R.id.submit_btn);
        m2ValidateBtn.setOnClickListener(this);
        m2Submit.setOnClickListener(this);
        // The phone field is filled by code and not watched; only the code field and the two
        // password fields share myTextWatcher with the user name field.
        m2ValidateEt.addTextChangedListener(myTextWatcher);
        m2Submit.setEnabled(false);

        m3PswEt = (EditText) findViewById(R.id.et_psw);
        m3PswSureEt = (EditText) findViewById(R.id.et_psw_sure);
        m3SaveBtn = (TextView) findViewById(R.id.save_btn);
        m3SaveBtn.setOnClickListener(this);
        m3PswEt.addTextChangedListener(myTextWatcher);
        m3PswSureEt.addTextChangedListener(myTextWatcher);
        m3SaveBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                checkUserExist();
                break;
            case R.id.btn_validate_code:
                requestValidateCode();
                break;
            case R.id.submit_btn:
                secondStep();
                break;
            case R.id.save_btn:
                updatePsw();
                break;
            default:
                break;
        }
    }

    //请求后台重设密码
    private void updatePsw() {
        String psw = m3PswEt.getText().toString();
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(FindPswActivity.this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is checked on the untrimmed text, unlike the watcher that enables the save
        // button, which checks the trimmed text: "abcde " passes the watcher's trimmed check of 5
        // only if it has 6 trimmed characters, but here it counts 6.
        if (psw.length() < 6 || psw.length() > 14) {
            Toast.makeText(FindPswActivity.this, "密码长度必须为6到14位", Toast.LENGTH_SHORT).show();
            return;
        }
        String pswSure = m3PswSureEt.getText().toString();
        if (!psw.equals(pswSure)) {
            Toast.makeText(FindPswActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is sent only after the empty, 6 to 14 length and match checks above have
        // all passed.
        if (NetworkUtil.isNetworkEnable(FindPswActivity.this)) {
            LoginUtils.showProgressDialog(FindPswActivity.this);
            new UpdatePswTask().execute(psw);
        } else {
            Toast.makeText(FindPswActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    //请求验证验证码是否正确
    private void secondStep() {
        // The phone comes from the step-one reply and is not the text in m2PhoneEt, which holds a
        // label plus the number for display.
        if (!LoginUtils.isPhoneNum(phone)) {
            Toast.makeText(FindPswActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String validateCode = m2ValidateEt.getText().toString();
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(FindPswActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtil.isNetworkEnable(FindPswActivity.this)) {
            LoginUtils.showProgressDialog(FindPswActivity.this);
            new VerifyValidateCodeTask().execute(phone, validateCode);
        } else {
            Toast.makeText(FindPswActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    //请求验证码
    private void requestValidateCode() {
        if (!LoginUtils.isPhoneNum(phone)) {
            Toast.makeText(FindPswActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled before the request so it cannot be tapped twice. It is re-enabled
        // if the network is down or the request fails; on success the countdown keeps it disabled.
        m2ValidateBtn.setEnabled(false);
        if (NetworkUtil.isNetworkEnable(FindPswActivity.this)) {
            LoginUtils.showProgressDialog(FindPswActivity.this);
            new GetValidateCodeTask().execute(phone);
        } else {
            Toast.makeText(FindPswActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
            m2ValidateBtn.setEnabled(true);
        }
    }

    //请求后台验证用户信息
    private void checkUserExist() {
        // Hides any earlier failure message before a new check.
        failLy.setVisibility(View.GONE);
        String userName = mUserName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(FindPswActivity.this, "用户名不可以为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtil.isNetworkEnable(FindPswActivity.this)) {
            LoginUtils.showProgressDialog(FindPswActivity.this);
            new CheckUserExistTask().execute(userName);
        } else {
            Toast.makeText(FindPswActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用户名验证失败，高亮显示用户名
     */
    private void showFailResultPage(String userName) {
        String str = getResources().getString(R.string.fail_reason);
        // The user name is wrapped in a red font tag and put into the fail_reason format string,
        // and Html.fromHtml then renders it highlighted.
        str = String.format(str, "<font color=\"#ff0000\">" + userName + "</font>");
        failReasonTv.setText(Html.fromHtml(str));
        failLy.setVisibility(View.VISIBLE);
    }


    //用户信息验证成功后显示第二步验证手机号的页面
    private void showNextStepPage() {
        // Switching currentPage makes myTextWatcher apply the step-two rule to the code field.
        currentPage = 2;
        m2PhoneEt.setText("手机号码：" + phone);
        m2ValidateEt.requestFocus();
        firstLy.setVisibility(View.GONE);
        failLy.setVisibility(View.GONE);
        secondLy.setVisibility(View.VISIBLE);
    }

    //验证码验证成功，进入第三页，输入密码
    private void showThirdStepPage() {
        // From here, myTextWatcher checks the two password fields to decide whether the save
        // button is enabled.
        currentPage = 3;
        mTvTitle.setText("修改密码");
        m3PswEt.requestFocus();
        secondLy.setVisibility(View.GONE);
        thirdLy.setVisibility(View.VISIBLE);
    }

    //验证码倒计时
    Handler handler = new Handler();
    /**
     * Each run shows 60 - start seconds and posts itself again one second later. The first run
     * shows 60s with start at 0, and the run with start at 59 shows 1s. On the next run s is 0, so
     * the button text is restored, the button is re-enabled and start is reset to 0 for the next
     * request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int s = 60 - start;
            if (s == 0) {
                m2ValidateBtn.setText("获取验证码 ");
                m2ValidateBtn.setEnabled(true);
                start = 0;
            } else {
                String str = s + "s后重新获取";
                m2ValidateBtn.setText(str);
                m2ValidateBtn.setEnabled(false);
                handler.postDelayed(this, 1000);
                start++;
            }
        }
    };

    //输入框状态变化
    private TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (currentPage) {
                case 1:
                    String userName = mUserName.getText().toString().trim();
                    if (userName == null || userName.length() <= 0) {
                        nextBtn.setEnabled(false);
                    } else {
                        nextBtn.setEnabled(true);
                    }
                    break;
                case 2:
                    String validateCode = m2ValidateEt.getText().toString().trim();
                    // The submit button is enabled only when the trimmed code has exactly 6
                    // characters; 5 or 7 keep it disabled.
                    if (validateCode == null || validateCode.length() != 6) {
                        m2Submit.setEnabled(false);
                    } else {
                        m2Submit.setEnabled(true);
                    }
                    break;
                case 3:
                    String psw = m3PswEt.getText().toString().trim();
                    String pswSure = m3PswSureEt.getText().toString().trim();
                    // Both trimmed passwords need at least 6 characters to enable the save button.
                    // The 14-character limit and the equality check are made only in updatePsw.
                    if (psw == null || psw.length() < 6 || pswSure == null || pswSure.length() < 6) {
                        m3SaveBtn.setEnabled(false);
                    } else {
                        m3SaveBtn.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //验证用户名是否有效
    private class CheckUserExistTask extends AsyncTask<String, Integer, String> {
        private String userName;

        @Override
        protected String doInBackground(String... params) {
            // The name is kept so that onPostExecute can show it in the failure message.
            userName = params[0];
            return TopNewsProcess.checkUserExist(params[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            LoginUtils.closeProgressDialog();
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(FindPswActivity.this, "验证用户失败", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jso = new JSONObject(result);
                    // If result is "1" and errMsg is non-empty, errMsg is taken as the phone
                    // number. If result is "1" and errMsg is empty, the highlighted failure
                    // message is shown, and any other result means the user does not exist.
                    if ("1".equals(jso.getString("result"))) {
                        String msg = jso.getString("errMsg");
                        if (!TextUtils.isEmpty(msg)) {
                            phone = msg;
                            showNextStepPage();
                        } else {
                            showFailResultPage(userName);//验证失败
                        }
                    } else {
                        Toast.makeText(FindPswActivity.this, "用户名不存在", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(FindPswActivity.this, "验证用户失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    //获取验证码
    private class GetValidateCodeTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return TopNewsProcess.getValidateCode(params[0], "1", "2");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LoginUtils.closeProgressDialog();
            if (result) {
                Toast.makeText(FindPswActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                // Starts the countdown at once, which keeps the button disabled for the next 60
                // seconds.
                handler.postDelayed(runnable, 0);
            } else {
                m2ValidateBtn.setEnabled(true);
                Toast.makeText(FindPswActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //验证验证码
    private class VerifyValidateCodeTask extends AsyncTask<String, Integer, Boolean> {
        private String[] params;

        @Override
        protected Boolean doInBackground(String... params) {
            this.params = params;
            return TopNewsProcess.getVerifyValidateCode(params[0], "1", "2", params[1]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a true result moves to step three; a false result leaves the user on step two
            // to request a new code.
            if (result) {
                showThirdStepPage();
            } else {
                Toast.makeText(FindPswActivity.this, "验证码不正确，请重新获取", Toast.LENGTH_SHORT).show();
            }
            LoginUtils.closeProgressDialog();
        }
    }

    //修改密码
    private class UpdatePswTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Sends the phone saved in step one, together with the new password the user typed.
            return TopNewsProcess.resetPsw(phone, params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success this opens the login screen and closes the activity; on failure the user
            // stays on step three and can try again.
            if (result) {
                Toast.makeText(FindPswActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FindPswActivity.this, LoginActivity.class);
                startActivity(intent);
                FindPswActivity.this.finish();
            } else {
                Toast.makeText(FindPswActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
            }
            // The dialog is closed after the result is handled, including after finish() is called
            // on success.
            LoginUtils.closeProgressDialog();
        }
    }

}
