/*
 * Shows the invite screen: it sets the header button labels, fetches the logged-in user's invite
 * code in the background and displays it with only the code coloured, and embeds a share view
 * whose content is built when sharing happens. onCreate binds the views before initView runs
 * because initView writes to the bound fields. Both header buttons go through onViewClicked, where
 * the back button closes the screen and the right button opens MyInvitedActivity.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareEntity;
import com.socks.library.KLog;

import flyn.Eyes;

public class InviteFriendsActivity extends BaseActivity {


    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.share_coin_ll)
    LinearLayout shareCoinLl;
    @BindView(R.id.my_invi_code)
    TextView myInviCode;
    @BindView(R.id.list_ttxz)
    ImageView listTtxz;
    @BindView(R.id.share_view)
    LinearLayout shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, since binding looks up views in it.
        setContentView(R.layout.activity_invite_friends);
        Eyes.setStatusBarLightMode(InviteFriendsActivity.this, Color.WHITE);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        btnBack.setText("邀请赚钱");
        btnRight.setText("邀请记录");
        // initData only starts a request, and the code text is set later in onPostExecute, so
        // until then it keeps the layout's default text; it keeps that text for good when logged
        // out or offline.
        initData();


        shareView.addView(new ShareView(this, false, new ShareView.OnShareListener() {
            @Override
            public ShareEntity share() {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setShareTitle("看资讯、图片，赚金币得豪礼！-头版头条活动中心\n");
                shareEntity.setShareText("");
                String url = "http://ugc.newsapp.example/jinbi/?userId=";
                // When the user is not logged in, the URL ends with an empty userId parameter.
                if (LoginUtils.isLogin(InviteFriendsActivity.this)) {
                    url += RSAUtils.encrypt(UserUtils.getUserId(InviteFriendsActivity.this));

                }
                shareEntity.setShareUrl(url);
                // The shareCoinLl layout is handed over as the share's picture view.
                shareEntity.setPicView(shareCoinLl);
                shareEntity.setFromType("from_joke");
                return shareEntity;
            }
        }, 1003));
    }


    private void initData() {
        // Both checks must pass; otherwise no request is made and nothing retries it.
        if (LoginUtils.isLogin(this) && NetworkUtil.isNetworkEnable(this)) {
            new MyInviCodeTask().execute(RSAUtils.encrypt(UserUtils.getUserId(this)));
        }
    }


    /**
     * Both ids share this handler and are told apart by the clicked view's id.
     */
    @OnClick({R.id.btn_back, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_right:
                Intent intent = new Intent();
                intent.setClass(this, MyInvitedActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The result is set before the activity closes so a caller that started it for a result
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }


    /**
     * Runs the request off the UI thread; params[0] is the encrypted user id built in initData.
     */
    private class MyInviCodeTask extends AsyncTask<String, Void, ValueResult> {
        @Override
        protected ValueResult doInBackground(String... params) {

            KLog.a(params[0]);
            String url = "http://ugc.newsapp.example/u/getCodeJson.do?userId=" + params[0];
            KLog.a(url);
            // The returned ValueResult may be null, which onPostExecute checks before use.
            return TopNewsProcess.getVr(url);

        }

        @Override
        protected void onPostExecute(ValueResult vr) {
            // Only a result string equal to "1" counts as success; a null or any other result
            // leaves the text unchanged.
            if (vr != null && vr.getResult() != null && vr.getResult().equals("1")) {
                String codetext = "我的邀请码: " + vr.getValue();
                SpannableStringBuilder style = new SpannableStringBuilder(codetext);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_bg));
                // The span starts at the length of the label prefix, so only the code value is
                // coloured red_bg; for a value of "AB12" just those four characters change colour.
                style.setSpan(blueSpan, "我的邀请码: ".length(), codetext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                myInviCode.setText(style);
            }
        }
    }


}
