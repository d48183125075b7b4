/*
 * Builds the settings screen. It wires its rows to one shared onClick switch and restores the
 * news-push and floating-button toggles from the "jpush" preferences file and the image mode from
 * the "pic" file. It also offers bottom popups for font size, image mode and cache clearing. All
 * three popups are stored in the single mPopWindow field. Each one dims the window to half alpha
 * when shown, and poponDismissListener restores full alpha on dismissal. The cache-size label is
 * recomputed on create, on resume and after the background clearing task finishes.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elraro.news.AboutActivity;
import com.elraro.news.FeedbackActivity;
import com.elraro.news.R;
import com.elraro.news.util.CacheCleanManager;
import com.elraro.news.util.DeviceInfo;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.util.MobclickUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.NewsCacheUtils;
import com.elraro.news.util.SlipButton;
import com.elraro.news.util.UtilTools;
import com.elraro.news.view.FrontSizeView;
import com.xiaomi.mipush.sdk.MiPushClient;

import flyn.Eyes;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 清楚缓存
     */
    private TextView tv_cachesize;

    /**
     * Editors are created once in onCreate and reused for every commit to their preference file.
     */
    private SharedPreferences.Editor picEditor;
    private SharedPreferences picPrefs;
    private TextView picTv;
    /**
     * Holds whichever popup was shown last; the cancel handlers and the font-size callback dismiss
     * whatever this field points to at that moment.
     */
    private PopupWindow mPopWindow;
    private SharedPreferences.Editor pushEditor;
    private SharedPreferences pushPrefs;
    private RelativeLayout btn_about_rel;
    private String textsize;

    private TextView fontSizeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);
        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
        picPrefs = getSharedPreferences("pic", Context.MODE_PRIVATE);
        pushPrefs = getSharedPreferences("jpush", Context.MODE_PRIVATE);
        picEditor = picPrefs.edit();
        pushEditor = pushPrefs.edit();

        // Both preference objects must exist before initView, because it reads pushPrefs
        // immediately.
        initView();
    }

    private void initView() {
        tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
        // 返回按钮
        ImageButton ibtn_top_back = (ImageButton) findViewById(R.id.ibtn_top_back);
        Button btn_about = (Button) findViewById(R.id.btn_about);
        SlipButton splitbutton_newspush = (SlipButton) findViewById(R.id.splitbutton_newspush);

        Button btn_user_recommend = (Button) findViewById(R.id.btn_user_recommend);

        View fontsize_ly = findViewById(R.id.fontsize_ly);
        fontSizeTv = (TextView) findViewById(R.id.fontsize_tv);

        View pic_ly = findViewById(R.id.pic_ly);
        picTv = (TextView) findViewById(R.id.pic_tv);

        Button clear_cache = (Button) findViewById(R.id.clear_cache);
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        btn_about_rel = (RelativeLayout) findViewById(R.id.btn_about_rel);
        btn_about_rel.setOnClickListener(this);

        tv_top_title.setText("设置");
        ibtn_top_back.setOnClickListener(this);
        btn_about.setOnClickListener(this);
        btn_user_recommend.setOnClickListener(this);

        fontsize_ly.setOnClickListener(this);
        pic_ly.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        // A missing "jpush" key counts as enabled, and the stored state is re-applied to the push
        // SDKs on every onCreate, not only when the toggle changes.
        splitbutton_newspush.setCheck(pushPrefs.getBoolean("jpush", true));
        pushNews(pushPrefs.getBoolean("jpush", true));
        // The push channel is switched first and the new state is then committed synchronously, so
        // the saved value follows the SDK call.
        splitbutton_newspush.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (!CheckState) {
                    pushNews(false);
                    pushEditor.putBoolean("jpush", false).commit();
                } else {
                    pushNews(true);
                    pushEditor.putBoolean("jpush", true).commit();
                }
            }
        });
        initWriterArticle();//设置写稿子同时不显示悬浮窗
        // If computing the size throws, the exception is only printed and the label keeps its
        // layout text.
        try {
            tv_cachesize.setText(CacheCleanManager.getTotalCacheSize(this));
        }catch (Exception e){
            e.printStackTrace();
        }
        initFontSizeTv();
        initPicShowWay();
    }

    /**
     * 写稿子同时显示悬浮窗
     */
    private void initWriterArticle() {
        // The floating-button flag is kept in the same "jpush" file as the push flag and also
        // defaults to true.
        SlipButton writerArticleBtn = (SlipButton) findViewById(R.id.write_article);
        final LocalBroadcastManager localBM = LocalBroadcastManager.getInstance(this);
        writerArticleBtn.setCheck(pushPrefs.getBoolean("writerArticle", true));
        writerArticleBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                MobclickUtil.onEvent(SettingsActivity.this, "toutiaohao_004");
                // The broadcast goes through LocalBroadcastManager, so only receivers registered
                // with that manager in this process see it; the analytics event is logged on every
                // toggle in either direction.
                Intent intent = new Intent("com.elraro.refresh.FLOAT_BTUUON");
                if (!CheckState) {
                    pushEditor.putBoolean("writerArticle", false).commit();
                    intent.putExtra("isShow", false);
                    localBM.sendBroadcast(intent);
                } else {
                    pushEditor.putBoolean("writerArticle", true).commit();
                    intent.putExtra("isShow", true);
                    localBM.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Public because the font-size popup's dismiss callback also calls it to refresh the label
     * after a new size is picked.
     */
    public void initFontSizeTv() {
        fontSizeTv.setText(FrontUtil.getFrontSizeStr(this) + "号字体");
    }

    /**
     * Reads the same "pic" file that picPrefs wraps. Stored values map 0 to show, 1 to Wi-Fi only
     * and 2 to hide. For example, stored 1 gives "仅Wifi环境下显示图片", and any other number falls back
     * to the "显示图片" label.
     */
    private void initPicShowWay() {
        SharedPreferences sp = getSharedPreferences("pic", Context.MODE_PRIVATE);
        int showImgFlag = sp.getInt("pic", 0);
        switch (showImgFlag) {
            case 0:
                picTv.setText("显示图片");
                break;
            case 1:
                picTv.setText("仅Wifi环境下显示图片");
                break;
            case 2:
                picTv.setText("不显示图片");
                break;
            default:
                picTv.setText("显示图片");
                break;

        }
    }

    /**
     * 新闻推送
     */
    protected void pushNews(boolean b) {
        // On MIUI, enabling resumes MiPush and stops JPush. Elsewhere, JPush is initialised and
        // resumed. Disabling pauses only the channel chosen for the device type.
        if (b) {
            if (DeviceInfo.isMIUI()) {
                MiPushClient.resumePush(this, null);
                JPushInterface.stopPush(this);
            } else {
                JPushInterface.init(this);
                JPushInterface.resumePush(this);
            }
        } else {
            if (DeviceInfo.isMIUI()) {
                MiPushClient.pausePush(this, null);
            } else {
                JPushInterface.stopPush(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The same "com.elraro.imageshow" action is sent after each of the three image choices,
        // through the system-wide sendBroadcast, not the local manager.
        Intent picIntent = new Intent();
        picIntent.setAction("com.elraro.imageshow");

        // tv_cancel reaches this switch only from the image popup, which registers this activity
        // as its listener; the cache popup attaches its own cancel listener.
        switch (v.getId()) {
            case R.id.ibtn_top_back://返回
                finish();
                break;
            case R.id.tv_cancel:
                mPopWindow.dismiss();
                break;
            case R.id.fontsize_ly://字号
                showsizePop();
                break;
            case R.id.pic_ly://操作图片
                showPicPop();
                break;
            case R.id.btn_user_recommend: //意见反馈
                Intent intent1 = new Intent(this, FeedbackActivity.class);
                startActivity(intent1);
                break;
            case R.id.clear_cache://清除缓存
                showClearCachePop();
                break;
            case R.id.btn_about:
            case R.id.btn_about_rel:
                Intent intent3 = new Intent(this, AboutActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_show:
                // Each image choice commits its number, dismisses the popup (which restores the
                // alpha), updates the in-memory flag, refreshes the label and then broadcasts.
                picEditor.putInt("pic", 0);
                picEditor.commit();
                mPopWindow.dismiss();
                NewsApplication.isShowNewsImg = true;
                initPicShowWay();
                SettingsActivity.this.sendBroadcast(picIntent);
                break;
            case R.id.tv_hide:
                picEditor.putInt("pic", 2);
                picEditor.commit();
                mPopWindow.dismiss();
                initPicShowWay();
                NewsApplication.isShowNewsImg = false;
                SettingsActivity.this.sendBroadcast(picIntent);
                break;
            case R.id.tv_onlywifi:
                picEditor.putInt("pic", 1);
                picEditor.commit();
                mPopWindow.dismiss();
                initPicShowWay();
                // For the Wi-Fi-only choice, the in-memory flag takes whatever
                // UtilTools.getIsShowImg returns at this moment rather than a fixed value.
                if (UtilTools.getIsShowImg(this)) {
                    NewsApplication.isShowNewsImg = true;
                } else {
                    NewsApplication.isShowNewsImg = false;
                }
                SettingsActivity.this.sendBroadcast(picIntent);
                break;

            default:
                break;
        }

    }

    /**
     * The popup is full width, sits at the bottom and is focusable. A background drawable is set
     * so outside touches can dismiss it.
     */
    private void showClearCachePop() {
        backgroundAlpha(0.5f);
        View view = LayoutInflater.from(this).inflate(R.layout.cleancache_popup, null);
        mPopWindow = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setContentView(view);
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mPopWindow.setAnimationStyle(R.style.AnimBottom);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing runs asynchronously, so the popup closes right away while deletion
                // continues in the background.
                clearcache();
                mPopWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopWindow.dismiss();

            }
        });
        mPopWindow.setOnDismissListener(new poponDismissListener());
    }


    /**
     * 清楚缓存
     */
    protected void clearcache() {

        // The three deletions share one try block, so if one throws, the later ones are skipped.
        // True is still returned, and onPostExecute then recomputes the size on the UI thread.
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {

                try {
                    NewsCacheUtils.deleteNewsCache(SettingsActivity.this);
                    CacheCleanManager.clearAllCache(SettingsActivity.this);
                    NewsCacheUtils.deleteImages();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                try{
                    tv_cachesize.setText(CacheCleanManager.getTotalCacheSize(SettingsActivity.this));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * 图片设置窗口
     */
    private void showPicPop() {
        backgroundAlpha(0.5f);
        View view = LayoutInflater.from(this).inflate(R.layout.pic_popup, null);
        mPopWindow = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setContentView(view);
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mPopWindow.setAnimationStyle(R.style.AnimBottom);

        // The array order matches the stored numbers, so index 0 is show, 1 is Wi-Fi only and 2 is
        // hide; stored 2 selects the tv_hide row.
        int[] ids = {R.id.tv_show, R.id.tv_onlywifi, R.id.tv_hide};
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        if (picPrefs != null) {
            int showImgFlag = picPrefs.getInt("pic", 0);
            for (int i = 0; i < ids.length; i++) {
                LinearLayout itemView = (LinearLayout) view.findViewById(ids[i]);
                itemView.setOnClickListener(this);
                // Each row's second child is treated as its check mark and is selected only for
                // the stored choice.
                TextView chb = (TextView) itemView.getChildAt(1);
                if (showImgFlag == i) {
                    chb.setSelected(true);
                } else {
                    chb.setSelected(false);
                }

            }
        }
        mPopWindow.setOnDismissListener(new poponDismissListener());

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so 0.5 dims everything behind the popup
        // until it is reset to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * Attached to every popup, so any dismissal path (cancel, confirm, outside touch or a choice)
     * undims the window.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Callback handed to FrontSizeView so that view can close the popup hosting it.
     */
    public interface DismissPopWin {
        public void dismiss();
    }

    private void showsizePop() {
        backgroundAlpha(0.5f);
        // mPopWindow is only assigned a few lines below, so this callback depends on being invoked
        // after the popup has been built, which means after user interaction.
        FrontSizeView frontSizeView = new FrontSizeView(this, new DismissPopWin() {
            @Override
            public void dismiss() {
                mPopWindow.dismiss();
                initFontSizeTv();
            }
        });
        mPopWindow = new PopupWindow(frontSizeView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setContentView(frontSizeView);
        mPopWindow.showAtLocation(frontSizeView, Gravity.BOTTOM, 0, 0);
        mPopWindow.setAnimationStyle(R.style.AnimBottom);
        mPopWindow.setOnDismissListener(new poponDismissListener());

    }

    /**
     * Also runs right after onCreate, so on first open the cache size is computed twice; on
     * returning from another screen it picks up any change.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            tv_cachesize.setText(CacheCleanManager.getTotalCacheSize(this));

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
