/*
 * Screen for requesting a goods exchange. It reads the goods id, name, image, coin cost and a kind
 * flag from the intent, shows them, fills the phone field from the "mi_telnum" preference, and
 * hides either the phone section or the address section. ExChangeSureTask then fetches details for
 * the goods id, and on a non-null result notifyChangeView overwrites the goods display, phone and
 * address fields and stores the address id. Submitting checks the address id for physical goods or
 * the phone number for virtual ones, then SubmitExTask calls the exchange URL and shows either an
 * error message or a success dialog with the updated coin value. Changing the address goes through
 * AddressManagerActivity, and on return the default address is read from UserUtils.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.Address;
import com.elraro.news.entity.ExChangeSure;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.ConversionSuccessDialog;

import flyn.Eyes;

public class MallConversionActivity extends BaseActivity {

    /**
     * Compared with the intent's flag. Any other value, including the default 0 when the extra is
     * missing, is treated as virtual goods.
     */
    public static final int FLAG_ENTITY = 17;//实物
    /**
     * Request code for the address manager; onActivityResult reacts only to it.
     */
    public static final int NEW_ADDRESS = 18;//地址
    public SharedPreferences mPreferences;//保存登陆用户手机号xml

    @BindView(R.id.btn_back)
    TextView titleNavi;
    @BindView(R.id.btn_right)
    TextView optionTv;
    @BindView(R.id.goods_imageview)
    ImageView goodsImageview;
    @BindView(R.id.goods_title_tv)
    TextView goodsTitleTv;
    @BindView(R.id.coin_num)
    TextView coinNum;
    @BindView(R.id.tel_et)
    EditText telEt;
    @BindView(R.id.virtual_ly)
    LinearLayout virtualLy;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.entity_ly)
    LinearLayout entityLy;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.addr_tv)
    TextView addrTv;
    @BindView(R.id.defalut_btn)
    TextView defalutBtn;
    private int flag;
    private String goods_id;
    private String goods_name;
    private String goods_img;
    private int goods_needcoin;
    /**
     * Set from the server response or from the picked default address. When it is empty,
     * submitting physical goods stops with a toast.
     */
    private String address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_conversion);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        // Must come before initData, which uses the bound views right away.
        ButterKnife.bind(this);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        initData();

        //初始化导航标题栏
        titleNavi.setText("兑换申请");
        optionTv.setText("提交");
    }

    private void initData() {

        // Missing int extras default to 0, so the cost shows "0" and the goods count as virtual.
        flag = getIntent().getIntExtra("flag", 0);
        goods_id = getIntent().getStringExtra("goods_id");
        goods_name = getIntent().getStringExtra("goods_name");
        goods_needcoin = getIntent().getIntExtra("goods_needcoin", 0);
        goods_img = getIntent().getStringExtra("goods_img");

        // Shows the list_dhsc placeholder until the image arrives.
        AsynImageLoader.showImageAsyn(goodsImageview, goods_img, R.drawable.list_dhsc);
        goodsTitleTv.setText(goods_name);
        coinNum.setText(goods_needcoin + "");


        // Defaults to an empty string, so the field is simply blank when no number has been saved.
        String tel = mPreferences.getString("mi_telnum", "");
        if (tel != null) {
            telEt.setText(tel);
        }

        // Physical goods hide the phone entry; virtual goods hide the address block and the
        // change-address button.
        if (FLAG_ENTITY == flag) {//说明奖品是实物
            virtualLy.setVisibility(View.GONE);
        } else {//说明奖品是虚拟物品
            entityLy.setVisibility(View.GONE);
            defalutBtn.setVisibility(View.GONE);
        }

        // Runs in the background; whatever it returns later replaces the values shown from the
        // intent.
        ExChangeSureTask esTask = new ExChangeSureTask();
        esTask.execute(goods_id);
    }

    private void notifyChangeView(ExChangeSure es) {
        // The server data uses a different placeholder from the one in initData.
        AsynImageLoader.showImageAsyn(goodsImageview, es.getGoods().getImgId(), R.drawable.list_mrlp);
        goodsTitleTv.setText(es.getGoods().getName());
        coinNum.setText(es.getGoods().getNeedIntegal() + "");

        // An empty server phone falls back to the saved local number; otherwise the server number
        // wins.
        if (TextUtils.isEmpty(es.getAddr().getTelNum())) {//说明服务器上没有传默认的手机号，应该使用本地端上获取的手机号
            String tel = mPreferences.getString("mi_telnum", "");
            if (tel != null) {
                telEt.setText(tel);
            }
        } else {
            telEt.setText(es.getAddr().getTelNum());//说明不为空，使用默认服务器号码
        }

        addrTv.setText(es.getAddr().getUserAddr());
        nameTv.setText(es.getAddr().getUsername());
        // Concatenating with "" turns a null phone into the text "null" here, while telEt gets the
        // local fallback instead.
        telTv.setText(es.getAddr().getTelNum() + "");

        // This is the id that submitExChange sends as addressId.
        this.address_id = es.getAddr().getId();
    }

    @OnClick({R.id.btn_back, R.id.btn_right, R.id.defalut_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.defalut_btn://更改地址
                Intent i = new Intent(MallConversionActivity.this,AddressManagerActivity.class);
                startActivityForResult(i,NEW_ADDRESS);
                break;
            case R.id.btn_back:
                // Same behavior as the system back key.
                onBackPressed();
                break;
            case R.id.btn_right:
                if (FLAG_ENTITY == flag) {//实物商品
                    // Hides the phone section again before submitting physical goods.
                    virtualLy.setVisibility(View.GONE);
                    // The break leaves the switch, so nothing is submitted when no address is
                    // known.
                    if (TextUtils.isEmpty(address_id)) {
                        Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }else{//虚拟商品
                    // The raw text is checked without trimming, and the same text is sent as
                    // phone.
                    if(!LoginUtils.isPhoneNum(telEt.getText().toString())){
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // For virtual goods, address_id is whatever notifyChangeView stored and may be
                // null.
                submitExChange(goods_id,userId,address_id,telEt.getText().toString());
                break;
        }
    }

    //获取默认地址
    private Address getDefaultAddress(){
        // The address comes from the shared UserUtils singleton, not from the result intent.
        return UserUtils.getInstance().getAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs whatever the result code is. A null default address leaves the current fields
        // unchanged.
        if(requestCode == NEW_ADDRESS){
            Address address = getDefaultAddress();
            if(address != null) {
                telEt.setText(address.getTelNum());
                addrTv.setText(address.getUserAddr());
                nameTv.setText(address.getUsername());
                telTv.setText(String.valueOf(address.getTelNum()));
                address_id = address.getId();
            }
        }
    }

    protected void submitExChange(String goods_id, String userId,String addressId,String phone){

        // Parameters are joined into the query exactly as given, with no encoding; a null becomes
        // "null".
        String url ="http://ugc.elraro.com/u/exchangeJson.do?" +
                "goods_id=" + goods_id +
                "&userId=" + userId +
                "&addressId=" + addressId +
                "&phone=" + phone;
        new SubmitExTask().execute(url);
    }

    //确认兑换
    class SubmitExTask extends AsyncTask<String, Integer, ValueResult>{

        @Override
        protected ValueResult doInBackground(String... params) {
            String url = params[0];
            // The network call happens off the main thread, and the result is handled in
            // onPostExecute.
            return TopNewsProcess.getVr(url);
        }

        @Override
        protected void onPostExecute(ValueResult s) {
            super.onPostExecute(s);
            // A null ValueResult throws on getResult and is caught here, so the screen stays as it
            // was.
            try {
                if(!TextUtils.isEmpty(s.getResult())){
                    // "0" shows the server error text and "1" counts as success; any other result
                    // code is ignored.
                    if(s.getResult().equals("0")){
                        BaseActivity.showMsgBox(s.getErrMsg());
                    }else if(s.getResult().equals("1")){
                        ConversionSuccessDialog.newInstance("13800001111").show(getSupportFragmentManager(),"");
                        // Stores the returned value as the user's new coin count after showing the
                        // dialog.
                        UserUtils.getInstance().setCoinNum(s.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //确认兑换详情
    class ExChangeSureTask extends AsyncTask<String, Integer, ExChangeSure>{

        @Override
        protected ExChangeSure doInBackground(String... params) {
            String goods_id = params[0];
            // An empty goods id skips the request and returns null, which onPostExecute ignores.
            if(TextUtils.isEmpty(goods_id)){
                return null;
            }else{
                // The activity is passed as the Context, along with the goods id and user id.
                return TopNewsProcess.exChangeSures(MallConversionActivity.this,goods_id,userId);
            }
        }

        @Override
        protected void onPostExecute(ExChangeSure s) {
            super.onPostExecute(s);
            // A failed or skipped fetch keeps the values shown from the intent, and errors while
            // filling the view are only logged.
            if(s != null){
                try {
                    notifyChangeView(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
