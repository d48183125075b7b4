/*
 * Form screen that creates a new delivery address or edits an existing one, then saves it to the
 * server. onCreate reads an optional Address extra to prefill the fields, and an edit-mode extra
 * that reveals a toggle for the default flag. Saving validates name, phone and address, copies the
 * inputs into the Address, builds a GET query URL and runs AddressUpdateTask off the main thread.
 * On a "1" result the Address, now carrying the server-assigned id, goes back to the caller as
 * RESULT_OK and the screen finishes.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.Address;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.LoginUtils;

import flyn.Eyes;

import java.net.URLEncoder;

/**
 * 收货地址添加or修改
 */
public class AddressAddActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    TextView titleNavi;
    @BindView(R.id.btn_right)
    TextView optionTv;
    //收货人
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name_et)
    EditText nameEt;
    //联系电话
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_et)
    EditText telEt;
    //收货地址
    @BindView(R.id.addr_tv)
    TextView addrTv;
    @BindView(R.id.addr_et)
    EditText addrEt;
    //收货邮编
    @BindView(R.id.zip_code_et)
    EditText zipCodeEt;
    @BindView(R.id.qq_et)
    EditText qqEt;
    //设为默认
    @BindView(R.id.defalut_btn)
    Button defalutBtn;
    /**
     * The Address being edited. In add mode it stays null until the first save, when onViewClicked
     * creates it.
     */
    private Address addr;
    /**
     * Holds the edit-mode extra, which is null when the caller passed none, and null selects the
     * add path.
     */
    private String managerMode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        Eyes. setStatusBarLightMode(this, Color.WHITE);
        // Must follow setContentView so the views exist, and must come before the setText calls
        // below.
        ButterKnife.bind(this);
        addr = (Address) getIntent().getSerializableExtra(AddressManagerActivity.KEY_ADDR);
        if (addr != null) {
            titleNavi.setText("收货地址修改");
        } else {
            titleNavi.setText("收货地址添加");
        }
        optionTv.setText("保存");
        initView();
        initData();
    }

    private void initView() {
        // The HTML prefix marks the three required labels with a red asterisk, so a label "Name"
        // becomes "*Name" with the star in red.
        String redStar = "<font color='#ff0000'>*</font>";

        nameTv.setText(Html.fromHtml(redStar + nameTv.getText()));
        telTv.setText(Html.fromHtml(redStar + telTv.getText()));
        addrTv.setText(Html.fromHtml(redStar + addrTv.getText()));

        if (addr != null) {
            nameEt.setText(addr.getUsername());
            telEt.setText(addr.getTelNum());
            addrEt.setText(addr.getUserAddr());
            zipCodeEt.setText(addr.getZipCode());
            qqEt.setText(addr.getQq());
        }
        // Hidden by default, and initData shows it only in edit mode.
        defalutBtn.setVisibility(View.GONE);
    }

    private void initData() {
        managerMode = getIntent().getStringExtra(AddressManagerActivity.FLAG_EDIT_ADDR);
        // The extra's value must equal its own key, and AddressManagerActivity sends it only when
        // it launches an edit.
        if (managerMode != null && managerMode.equals(AddressManagerActivity.FLAG_EDIT_ADDR)) {
            defalutBtn.setVisibility(View.VISIBLE);
            defalutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag doubles as the default flag: each press flips it between null and
                    // "default". It starts null on every launch, so the saved state is 1 only
                    // after an odd number of presses.
                    if (defalutBtn.getTag() == null) {
                        defalutBtn.setTag("default");
                    } else {
                        defalutBtn.setTag(null);
                    }
                }
            });
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_right:
                String name = nameEt.getText().toString().trim();
                // Validation stops at the first failing field and shows a toast. Zip code and QQ
                // are not checked and may be empty.
                if (TextUtils.isEmpty(name)) {
                    LoginUtils.showToast(this, "收货人不能为空");
                    return;
                }
                String tel = telEt.getText().toString().trim();
                if (!LoginUtils.isPhoneNum(tel)) {
                    LoginUtils.showToast(this, "联系电话不正确");
                    return;
                }
                String address = addrEt.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    LoginUtils.showToast(this, "收货地址不能为空");
                    return;
                }
                String zipCode = zipCodeEt.getText().toString().trim();
                String qq= qqEt.getText().toString().trim();
                if (addr == null) {
                    addr = new Address();
                    // A new Address gets its own hash code as a string id, and on success
                    // AddressUpdateTask overwrites it with the id the server returns.
                    addr.setId(addr.hashCode()+"");
                }
                addr.setUsername(name);
                addr.setTelNum(tel);
                addr.setUserAddr(address);
                addr.setZipCode(zipCode);
                addr.setQq(qq);

                // Sends the update request in edit mode and the insert request otherwise. userId
                // is an inherited field.
                if (managerMode != null && managerMode.equals(AddressManagerActivity.FLAG_EDIT_ADDR)) {
                    editAddr(addr, userId);
                } else {
                    addAddr(addr, userId);
                }

                break;
        }
    }

    private void addAddr(Address address, String userId) {
        try {
            // Text fields are URL-encoded as UTF-8 so spaces and non-ASCII characters survive the
            // query string, while phone and userId are appended as they are. Any encoding or task
            // exception is printed, and the save then does nothing further.
            String url = "https://user-center.example/u/insertAddrJson.do?" +
                    "username=" + URLEncoder.encode(address.getUsername(), "utf-8") +
                    "&userAddr=" + URLEncoder.encode(address.getUserAddr(), "utf-8") +
                    "&telNum=" + address.getTelNum() +
                    "&zipCode=" + URLEncoder.encode(address.getZipCode(), "utf-8") +
                    "&qq=" + URLEncoder.encode(address.getQq(), "utf-8") +
                    "&userId=" + userId;
            new AddressUpdateTask().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void editAddr(Address address, String userId) {
        // The state sent to the server: 1 when the default toggle is set, else 0.
        int state = 0;
        if (defalutBtn.getTag() != null) {
            state = 1;
        }
        try {
            String url = "https://user-center.example/u/updateAddrJson.do?" +
                    "id=" + address.getId() +
                    "&username=" + URLEncoder.encode(address.getUsername(), "utf-8") +
                    "&userAddr=" + URLEncoder.encode(address.getUserAddr(), "utf-8") +
                    "&telNum=" + address.getTelNum() +
                    "&zipCode=" + URLEncoder.encode(address.getZipCode(), "utf-8") +
                    "&state=" + state +
                    "&qq=" + URLEncoder.encode(address.getQq(), "utf-8") +
                    "&userId=" + userId;
            // Stored on addr so that the returned Address tells the manager screen whether to make
            // it the default.
            addr.setState(state);
            new AddressUpdateTask().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AddressUpdateTask extends AsyncTask<String, Integer, ValueResult> {
        @Override
        protected ValueResult doInBackground(String... args) {
            String url = args[0];
            return TopNewsProcess.getVr(url);
        }

        @Override
        protected void onPostExecute(ValueResult s) {
            super.onPostExecute(s);
            try {
                // A null or empty result leaves the form open with no message.
                if (s == null || TextUtils.isEmpty((s.getResult()))) {
                    return;
                }
                // "0" means failure and shows the server's message, "1" means success, and any
                // other value is ignored.
                if (s.getResult().equals("0")) {
                    showMsgBox(s.getErrMsg());
                } else if (s.getResult().equals("1")) {
                    showMsgBox("保存成功");
                    // The server's value becomes the id that the manager screen matches on when it
                    // merges edits.
                    addr.setId(s.getValue());
                    Intent i = new Intent();
                    i.putExtra(AddressManagerActivity.KEY_ADDR, addr);
                    setResult(RESULT_OK, i);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
