/*
 * Lets a signed-in user change the account's phone number in two steps: request a code for the new
 * number, then submit the number with that code. A TextWatcher keeps the code button and the
 * submit button disabled until the phone field has 11 characters, and submit also needs a
 * 6-character code. Each button checks the number with LoginUtils and against the stored mi_telnum
 * before it runs an AsyncTask under a progress dialog. Once a code is sent, handler and runnable
 * drive a 60-second countdown on the code button through the shared start counter. A successful
 * change stores the new number under mi_telnum and finishes with RESULT_OK.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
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
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;

import flyn.Eyes;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText m2PhoneEt;
    private EditText m2ValidateEt;
    private TextView m2ValidateBtn;
    private TextView m2Submit;
    /**
     * Default shared preferences; holds the current number under mi_telnum.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        initTitle();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so runnable does not touch views after the activity is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void initView() {
        m2PhoneEt = (EditText) findViewById(R.id.et_phone);
        m2ValidateEt = (EditText) findViewById(R.id.et_validate_code);
        m2ValidateBtn = (TextView) findViewById(R.id.btn_validate_code);
        m2Submit = (TextView) findViewById(R.id.submit_btn);

        m2ValidateBtn.setOnClickListener(this);
        m2Submit.setOnClickListener(this);
        m2PhoneEt.addTextChangedListener(myTextWatcher);
        m2ValidateEt.addTextChangedListener(myTextWatcher);
        // Both buttons start disabled until the watcher sees valid lengths.
        m2ValidateBtn.setEnabled(false);
        m2Submit.setEnabled(false);
    }



    private void initTitle() {
        findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_title)).setText("手机号码修改");
    }

    private TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves both fields, so it rereads both after either one changes.
            String phone = m2PhoneEt.getText().toString().trim();
            String validateCode = m2ValidateEt.getText().toString().trim();

            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                // start is the countdown counter and is 0 only while no countdown runs, so typing
                // during a countdown cannot re-enable the code button.
                m2ValidateBtn.setEnabled(start == 0);
                if (!TextUtils.isEmpty(validateCode) && validateCode.length() == 6) {
                    m2Submit.setEnabled(true);
                } else {
                    m2Submit.setEnabled(false);
                }
            } else {
                m2ValidateBtn.setEnabled(false);
                m2Submit.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validate_code:
                requestValidateCode();
                break;
            case R.id.submit_btn:
                secondStep();
                break;
        }
    }

    private void secondStep() {
        String phone = m2PhoneEt.getText().toString().trim();
        if (!LoginUtils.isPhoneNum(phone)) {
            showToast("请输入正确的手机号码");
        } else {
            String mi_telnum = sp.getString("mi_telnum", "");
            // The new number must differ from the stored one; an empty stored value lets any valid
            // number through.
            if (TextUtils.isEmpty(mi_telnum) || !phone.equals(mi_telnum)) {
                String code = m2ValidateEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                if (NetworkUtil.isNetworkEnable(this)) {
                    LoginUtils.showProgressDialog(this);
                    // Params are passed in the order ModifyPhoneTask reads them: the value
                    // RSAUtils.encrypt returns for the user id, then the phone, then the code.
                    String userId = RSAUtils.encrypt(UserUtils.getUserId(this));
                    new ModifyPhoneTask().execute(userId, phone, code);
                } else {
                    showToast("网络不可用");
                }
            } else {
                showToast("手机号码不能为原号码");
            }
        }
    }

    private void requestValidateCode() {
        String phone = m2PhoneEt.getText().toString().trim();
        if (LoginUtils.isPhoneNum(phone)) {
            String mi_telnum = sp.getString("mi_telnum", "");
            if (TextUtils.isEmpty(mi_telnum) || !phone.equals(mi_telnum)) {
                // Disabled before the request so a second tap cannot send another; it is enabled
                // again if there is no network or the request fails.
                m2ValidateBtn.setEnabled(false);
                if (NetworkUtil.isNetworkEnable(this)) {
                    LoginUtils.showProgressDialog(this);
                    new GetValidateCodeTask().execute(phone);
                } else {
                    showToast("网络不可用");
                    m2ValidateBtn.setEnabled(true);
                }
            } else {
                showToast("手机号码不能为原号码");
            }
        } else {
            showToast("请输入正确的手机号码");
        }
    }

    Handler handler = new Handler();
    /**
     * Seconds elapsed in the countdown; set back to 0 when it ends.
     */
    private int start = 0;

    // 60-second countdown on the validate-code button
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: the first tick has start 0 and shows 60s, and one second later start 1
            // shows 59s. When start reaches 60, count is 0, so the label resets, the button is
            // enabled and no further tick is posted.
            int count = 60 - start;
            if (count == 0) {
                m2ValidateBtn.setText("获取验证码 ");
                m2ValidateBtn.setEnabled(true);
                start = 0;
            } else {
                String info = count + "s后重新获取";
                m2ValidateBtn.setText(info);
                m2ValidateBtn.setEnabled(false);
                handler.postDelayed(this, 1000);
                start++;
            }
        }
    };

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private class GetValidateCodeTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return TopNewsProcess.getValidateCode(params[0], "1", "3");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LoginUtils.closeProgressDialog();
            if (result) {
                showToast("验证码已发送");
                // A delay of 0 shows the first countdown label at once.
                handler.postDelayed(runnable, 0);
            } else {
                m2ValidateBtn.setEnabled(true);
                showToast("获取验证码失败");
            }
        }
    }

    private class ModifyPhoneTask extends AsyncTask<String, Integer, Boolean> {
        private String phone;

        @Override
        protected Boolean doInBackground(String... params) {
            // Saved so onPostExecute can store the new number in preferences.
            this.phone = params[1];
            return TopNewsProcess.modifyPhone(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                showToast("修改成功");
                // commit writes the preference synchronously before the activity finishes.
                sp.edit().putString("mi_telnum", phone).commit();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                showToast("修改失败");
            }
            // Closes the progress dialog after either outcome.
            LoginUtils.closeProgressDialog();
        }
    }
}
