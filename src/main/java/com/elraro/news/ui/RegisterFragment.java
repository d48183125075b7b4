/*
 * Drives a phone-number screen that either registers a new account or logs in with an SMS code,
 * depending on the flag stored in the fragment's arguments. The user types a phone number and asks
 * for a code; GetValidateCodeTask fetches it off the main thread, and on success the countdown
 * runnable disables the code button and ticks once a second on a main-thread handler. A
 * TextWatcher enables each button only while the inputs are long enough. Submitting runs
 * RegisterAsyncTask, whose parsed reply goes to the shared login routine and may open the
 * set-password screen. The counter start and the handler are shared by the watcher, the runnable
 * and onDestroy.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.RSAUtils;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both phone registration and phone-plus-code login. The "flag" argument picks the mode,
 * and ICallback.FLAG_LONIN_VALIDATE selects the login variant.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private EditText zPhoneEt;//输入手机号
    private EditText zValidataCodeEt;//输入验证码
    private EditText invited_code; // 邀请码
    private TextView zValidataCodeBtn;//获取验证码按钮
    private TextView zRegBtn; // 注册按钮
    private View zSwitchLoginWay; // 切换登录方式线条
    /**
     * Read in onAttach; equal to ICallback.FLAG_LONIN_VALIDATE for the login variant, and any
     * other value gives the register variant.
     */
    private int flag; // 标识 注册 还是用户名登录
    /**
     * Host activity, kept from onAttach and used for toasts, dialogs, preferences and starting
     * activities, including from the task callbacks.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getArguments() is non-null only when the fragment was built through newInstance, so
        // creating it any other way makes this line throw.
        flag = getArguments().getInt("flag");
    }

    /**
     * The flag travels in the arguments bundle, so it is restored with the fragment and read back
     * in onAttach.
     */
    public static RegisterFragment newInstance(int flag){
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        registerFragment.setArguments(bundle);
        return registerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.part_user_register, null);
    }

    @Override
    public void onDestroy() {
        // Removes a pending countdown tick so the runnable stops rescheduling itself and no longer
        // touches the button after the fragment is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        zPhoneEt = (EditText) view.findViewById(R.id.reg_et_phone);
        zValidataCodeEt = (EditText) view.findViewById(R.id.reg_et_validate_code);
        zValidataCodeBtn = (TextView) view.findViewById(R.id.reg_btn_validate_code);
        zRegBtn = (TextView) view.findViewById(R.id.reg_btn);
        invited_code = (EditText) view.findViewById(R.id.invited_code);
        // Both buttons start disabled; the text watcher enables them once the phone and code
        // fields reach their required lengths.
        zRegBtn.setEnabled(false);
        zPhoneEt.addTextChangedListener(myTextWatcher);
        zValidataCodeEt.addTextChangedListener(myTextWatcher);
        zRegBtn.setOnClickListener(this);
        zValidataCodeBtn.setOnClickListener(this);
        zValidataCodeBtn.setEnabled(false);
        zSwitchLoginWay = view.findViewById(R.id.switch_login_way);
        // The parent container is what gets shown or hidden, so the whole row disappears in
        // register mode.
        View p = (View) zSwitchLoginWay.getParent();
        if (flag == ICallback.FLAG_LONIN_VALIDATE) {
            p.setVisibility(View.VISIBLE);
            zSwitchLoginWay.setOnClickListener(this);
            zRegBtn.setText(R.string.tv_login);
        } else {
            p.setVisibility(View.GONE);
            zRegBtn.setText(R.string.tv_register);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_login_way:
                // Reachable only in login mode, since the listener is set only there; the host
                // must implement ICallback, otherwise the click throws.
                if (context instanceof ICallback) {
                    ((ICallback) context).loginWithWitchWay(ICallback.FLAG_LONIN_ACCOUNT);
                } else {
                    throw new RuntimeException("activity not implements interface ICallback");
                }
                break;
            case R.id.reg_btn_validate_code:
                requestValidateCode();
                break;
            case R.id.reg_btn:
                register();
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        String phone = zPhoneEt.getText().toString();//用户输入的
        // Checks run in order: phone, then code, then network. The first failure shows a toast and
        // returns, so no request is sent with bad input.
        if (!LoginUtils.isPhoneNum(phone)) {
            LoginUtils.showToast(context, "请输入正确的手机号码");
            return;
        }
        String code = zValidataCodeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            LoginUtils.showToast(context, "验证码不能为空");
            return;
        }
        if (NetworkUtil.isNetworkEnable(context)) {
            LoginUtils.showProgressDialog(context);
            // Argument order matters: RegisterAsyncTask reads phone, SMS code and invitation code
            // from params 0, 1 and 2. The invitation code may be empty.
            new RegisterAsyncTask().execute(phone, code, invited_code.getText().toString());
        } else {
            LoginUtils.showToast(context, "网络不可用");
        }
    }

    /**
     * 获取验证码
     */
    private void requestValidateCode() {
        String zPhone = zPhoneEt.getText().toString().trim();
        //判断手机号码是否正确
        if (LoginUtils.isPhoneNum(zPhone)) {
            //判断网络是否可用
            if (NetworkUtil.isNetworkEnable(context)) {
                LoginUtils.showProgressDialog(context);
                new GetValidateCodeTask().execute(zPhone);
            } else {
                // On each early exit the code button is enabled again so the user can retry.
                zValidataCodeBtn.setEnabled(true);
                LoginUtils.showToast(context, "网络不可用");
            }
        } else {
            zValidataCodeBtn.setEnabled(true);
            LoginUtils.showToast(context, "请输入正确的手机号码");
        }
    }

    /**
     * 获取验证码
     */
    private class GetValidateCodeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String requestURL = "https://passport.newsapp.example/reg/getMessageCodeJson.htm?isNews=true&p=" + params[0];
            return DataRetrieve.getInstance().getDatas(requestURL);
        }

        @Override
        protected void onPostExecute(String smgs) {
            LoginUtils.closeProgressDialog();
            // Success is recognised only by a body that is exactly an empty JSON object; any other
            // reply, including null, re-enables the button and shows a failure toast.
            if ("{}".equals(smgs)) {
                //获取验证码成功
                LoginUtils.showToast(context, "验证码已发送");
                // A zero delay runs the first tick on the next main-loop pass, which shows 60
                // seconds and disables the button.
                handler.postDelayed(runnable, 0);
            } else {
                zValidataCodeBtn.setEnabled(true);
                LoginUtils.showToast(context, "获取验证码失败");
            }
        }
    }


    /**
     * 这部分代码是注册
     */
    private class RegisterAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Saved in the background step so onPostExecute can pass it to the set-password screen and
         * use it as the preference key.
         */
        private String phone;

        @Override
        protected String doInBackground(String... params) {
            phone = params[0];
            StringBuffer sb = new StringBuffer();
            sb.append("https://passport.newsapp.example/service/regJson.do?acc=");
            // Only the phone number goes through RSAUtils; the password is sent empty, and the SMS
            // and invitation codes are appended as typed.
            sb.append(RSAUtils.encrypt(params[0]));
            sb.append("&pwd=&smsCode=");
            sb.append(params[1]);
            sb.append("&code=");
            sb.append(params[2]);
            return DataRetrieve.getInstance().getDatas(sb.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            LoginUtils.closeProgressDialog();
            if (!TextUtils.isEmpty(s)) {
                try {
                    // A missing errCode makes getString throw and lands in the catch below, while
                    // errMsg uses optString and falls back to an empty string.
                    JSONObject json = new JSONObject(s);
                    String code = json.getString("errCode");
                    if ("1".equals(code)) {
                        if (flag == ICallback.FLAG_LONIN_VALIDATE) {
                            LoginUtils.showToast(context, "登录成功");
                        } else {
                            LoginUtils.showToast(context, "注册成功");
                        }
                        // Hands the result object to the shared login routine with mode 2; an
                        // empty return value leads to the set-password prompt below.
                        String skipPassword = LoginAsyncTask.loginSuccess(context, json.getJSONObject("result"), 2);
                        if (TextUtils.isEmpty(skipPassword)) {
                            //跳转到设置密码界面
                            /**
                             * 取得是否cancel设置pwd,如果是true则不再提示用户设置
                             */
                            SharedPreferences preferences = context.getSharedPreferences(AppConfig.PREFERENCE_SKIP_PASSWORD_SETTING, Context.MODE_PRIVATE);
                            // Preference keyed by the phone number: once it is true, this account
                            // is not sent to the set-password screen from here.
                            boolean isSkip = preferences.getBoolean(phone, false);
                            if (!isSkip) {
                                Intent intent = new Intent(context, SetPasswordActivity.class);
                                intent.putExtra("phone", phone);
                                // Through the activity: a rotation while the request ran has detached this fragment.
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        String errMsg = json.optString("errMsg");
                        if (flag == ICallback.FLAG_LONIN_VALIDATE) {
                            LoginUtils.showToast(context, "登录失败,失败原因 :" + errMsg);
                        } else {
                            LoginUtils.showToast(context, "注册失败,失败原因 :" + errMsg);
                        }
                    }
                } catch (JSONException e) {
                    KLog.e("返回的不是格式良好的json数据");
                    LoginUtils.showToast(context, "服务器端异常");
                    e.printStackTrace();
                }
            } else {
                // A null or empty reply yields a generic failure toast worded for the current
                // mode.
                if (flag == ICallback.FLAG_LONIN_VALIDATE) {
                    LoginUtils.showToast(context, "登录失败");
                } else {
                    LoginUtils.showToast(context, "注册失败");
                }
            }
        }
    }

    //获取验证码倒计时
    private static final int DOWN_TIME = 60;
    /**
     * Number of ticks already shown in the current countdown; 0 means no countdown is running,
     * which is what lets the watcher enable the code button.
     */
    private int start = 0;
    //添加EditText的监听,来验证输入是否合法.
    private TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String zPhone = zPhoneEt.getText().toString().trim();
            String zValidateCode = zValidataCodeEt.getText().toString().trim();
            // Example: an 11-digit phone and a 6-character code enable submit, while a 5- or
            // 7-character code disables it. Phone length is only a minimum here; the format check
            // happens on click.
            if (zPhone != null && zPhone.length() >= 11 && zValidateCode != null && zValidateCode.length() == 6) {
                zRegBtn.setEnabled(true);
            } else {
                zRegBtn.setEnabled(false);
            }
            if (zPhone != null && zPhone.length() >= 11) {
                // During a countdown start is above 0, so editing the phone cannot enable the code
                // button early.
                zValidataCodeBtn.setEnabled(start == 0);
            } else {
                zValidataCodeBtn.setEnabled(false);
            }
        }
    };

    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first run has start=0, shows 60s and sets start to 1; the sixtieth run
            // shows 1s and sets start to 60; the next run, about a minute after the first, finds 0
            // left, restores the label and resets start.
            int needStart = DOWN_TIME - start;
            if (needStart == 0) {
                zValidataCodeBtn.setText("获取验证码 ");
                zValidataCodeBtn.setEnabled(true);
                start = 0;
            } else {
                String str = needStart + "s后重新获取";
                zValidataCodeBtn.setText(str);
                zValidataCodeBtn.setEnabled(false);
                // Reschedules itself every second on the main looper until the count runs out or
                // onDestroy removes it.
                handler.postDelayed(this, 1000);
                start++;
            }
        }
    };
}
