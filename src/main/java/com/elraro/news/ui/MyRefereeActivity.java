/*
 * A screen where the user submits a referee code and sees any code already on record. On start,
 * and again after a successful submit, PathQueryTask asks the server for the user's existing code.
 * When the server reports result "0" with a value, the submit button is hidden and the EditText
 * shows the value and becomes inert. save URL-encodes the entered text as UTF-8, and SetCodeTask
 * sends it with the encrypted user id, toasting the server's value or error message.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyRefereeActivity extends Activity {

    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.referee_code)
    EditText refereeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referee);
        ButterKnife.bind(this);
        initData();
    }
    private void initData() {
        btnBack.setText("输入邀请码");
        btnRight.setText("提交");
        // The user id is passed through RSAUtils.encrypt before it goes into the request.
        String userId = RSAUtils.encrypt(UserUtils.getUserId(MyRefereeActivity.this));
        new PathQueryTask().execute(userId);
    }

    @OnClick({R.id.btn_back, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                save();
                break;
        }
    }

    private void save() {
        String code=refereeCode.getText().toString();

        // An empty field only shows a toast; no request is made.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(MyRefereeActivity.this,"邀请码不能为空",Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Encoded here because SetCodeTask appends the code straight into the query
                // string.
                new SetCodeTask().execute(URLEncoder.encode(code,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private class SetCodeTask extends AsyncTask<String, Void, ValueResult>{

        @Override
        protected ValueResult doInBackground(String... params) {
            String url="https://ugc.portal.example/u/setCodeJson.do?userId="+RSAUtils.encrypt(UserUtils.getUserId(MyRefereeActivity.this))+"&"+
                    "code="+params[0];
            return TopNewsProcess.getVr(url);
        }
        @Override
        protected void onPostExecute(ValueResult vr) {
            // Result "1" is treated as success. The returned value is toasted, then the existing
            // code is queried again so the screen locks.
            if (vr != null && vr.getResult() != null && vr.getResult().equals("1")) {
                if (!TextUtils.isEmpty(vr.getValue())) {
                    Toast.makeText(MyRefereeActivity.this,vr.getValue().toString(),Toast.LENGTH_SHORT).show();
                }
                new PathQueryTask().execute(RSAUtils.encrypt(UserUtils.getUserId(MyRefereeActivity.this)));
            }else {
                // On any other result, a toast appears only when the server sent a non-empty error
                // message.
                if (vr != null && vr.getErrMsg() != null && !TextUtils.isEmpty(vr.getErrMsg().toString())) {
                    Toast.makeText(MyRefereeActivity.this,vr.getErrMsg().toString(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class PathQueryTask extends AsyncTask<String, Void, ValueResult>{

        @Override
        protected ValueResult doInBackground(String... params) {
            String url="https://ugc.portal.example/u/checkCodeJson.do?userId="+params[0];
            return TopNewsProcess.getVr(url);
        }
        @Override
        protected void onPostExecute(ValueResult vr) {
            // Only result "0" with a non-empty value locks the field; otherwise the field stays
            // editable.
            if (vr != null && vr.getResult() != null && vr.getResult().equals("0")) {
                if (!TextUtils.isEmpty(vr.getValue())) {
                    btnRight.setVisibility(View.GONE);
                    refereeCode.setText("已存在邀请码:"+vr.getValue());
                    refereeCode.setSelected(false);
                    refereeCode.setPressed(false);
                    // Making the field non-clickable and non-focusable stops further edits to the
                    // shown code.
                    refereeCode.setClickable(false);
                    refereeCode.setFocusable(false);
                }
            }
        }
    }
}
