/*
 * A share panel dialog. Each constructor takes the share data once from an OnShareListener and
 * sets an integer flag; onCreate then builds the views, fills the platform list, wires taps and
 * sets up the font-size slider. The flag comes from constructor arguments and from the content
 * type of the share data. It decides whether a follow entry is added, whether the slider is
 * hidden, and whether a tap or the back key closes only the dialog. Platform taps hand the share
 * data to ShareUtils, and slider drags save a font level and broadcast a change.
 */
package com.elraro.news.util.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.RecyclerAdapter;
import com.elraro.news.interfaces.SubHeadLinearInterface;
import com.elraro.news.interfaces.impl.GetCoinStrategy;
import com.elraro.news.ui.HeadLinesListActivity;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Static, so it is shared by all instances: set in initView and onStart, cleared in onStop, it
     * refers to the most recently started dialog's button and is null while none is started.
     */
    public static Button shareCancel;

    @Override
    protected void onStart() {
        super.onStart();
        // Re-found here so the static reference is restored after onStop cleared it.
        shareCancel = (Button) findViewById(R.id.shareCancel);
    }

    @Override
    protected void onStop() {
        super.onStop();
        shareCancel = null;
    }
    private Context mContext;

    private RecyclerView recyclerView;
    private RangeSeekBar rangeSeekBar;
    private LinearLayout seekLinear;
    private View split_view;

    private List<ShareBean> platformNames;
    private ShareEntity shareEntity;
    private boolean isNewsList;
    /**
     * Stays 0 when no constructor sets it, which matches no case in initData, so the panel shows
     * the six base platforms and keeps the slider.
     */
    private int flag; // 分享类型标记，决定分享面板的平台和字体滑动条

    private SubHeadLinearInterface subHeadLinear;
    /**
     * Passed to ShareUtils.showShareSDK on each platform tap; null for constructors that don't
     * take it.
     */
    public GetCoinStrategy getCoinStrategy;
    private String extraId;//头条号分享时保存头条号的id
    /**
     * One row of the panel: platformName is matched in tap handling and passed to ShareSDK,
     * nikeName is the label, and resId is the icon.
     */
    public static final class ShareBean {
        public String platformName;
        public String nikeName;
        public int resId;

        public ShareBean(final String pPlatformName, final String pNikeName, final int pResId) {

            this.platformName = pPlatformName;
            this.nikeName = pNikeName;
            this.resId = pResId;
        }
    }

    private static final int FLAG_HEAD_LINE = 0x6f; // 头条
    private static final int FLAG_VIDEO = 0x70; // 视频
    private static final int FLAG_JOKE = 0x71; //段子
    private static final int FLAG_GIRL_PIC = 0x72; //美女大图

    /**
     * 头条号分享
     * @param context
     * @param isNewsList
     * @param onShareListener
     * @param id
     * @param subHeadLinear
     * @param getCoinStrategy
     */
    public ShareDialog(Context context, boolean isNewsList, OnShareListener onShareListener,String id, SubHeadLinearInterface subHeadLinear, GetCoinStrategy getCoinStrategy) {
        // Flag becomes FLAG_HEAD_LINE only when id is non-empty, and extraId is set in the same
        // step, so initData's extraId.equals is reached only with extraId set. handleShareData
        // runs afterwards: with id "123" and newsType "video", the flag ends as FLAG_VIDEO and no
        // follow entry is added.
        super(context, R.style.shareDialogBg1);
        this.mContext = context;
        this.isNewsList = isNewsList;
        this.subHeadLinear = subHeadLinear;
        this.getCoinStrategy = getCoinStrategy;
        if(!TextUtils.isEmpty(id)){
            this.extraId=id;
            this.flag=FLAG_HEAD_LINE;
        }
        if (onShareListener != null) {
            shareEntity = onShareListener.share();
            handleShareData();//处理分享数据
        }
    }


    /**
     * 分享
     * @param context
     * @param isNewsList
     * @param onShareListener
     * @param flag
     */
    public ShareDialog(Context context, boolean isNewsList, OnShareListener onShareListener, int flag) {
        super(context, R.style.shareDialogBg1);
        this.mContext = context;
        this.isNewsList = isNewsList;
        // Only 1001, 1002 and 1003 are kept; any other value leaves the flag at 0 unless the share
        // data is video.
        if (flag == 1001) {
            this.flag = flag;
        } else if (flag == 1002) {
            this.flag = flag;
        } else if(flag==1003){
            this.flag=flag;
        }
        if (onShareListener != null) {
            shareEntity = onShareListener.share();
            handleShareData();//处理分享数据
        }
    }
    /**
     * 分享  带计分方案的
     * @param context
     * @param isNewsList
     * @param onShareListener
     * @param flag
     * @param getCoinStrategy
     */
    public ShareDialog(Context context,boolean isNewsList, OnShareListener onShareListener,int flag,GetCoinStrategy getCoinStrategy) {
        super(context, R.style.shareDialogBg1);
        this.mContext = context;
        this.isNewsList = isNewsList;
        // Only 1001 and 1002 are kept here, so a 1003 passed in gets neither the stay-open taps
        // nor the activity-finishing back key.
        if (flag == 1001) {
            this.flag = flag;
        } else if (flag == 1002) {
            this.flag = flag;
        }
        if (onShareListener != null) {
            shareEntity = onShareListener.share();
            handleShareData();//处理分享数据
        }
        this.getCoinStrategy=getCoinStrategy;
    }


    /**
     * 普通的分享 构造方法
     *
     * @param context
     * @param onShareListener
     */
    public ShareDialog(Context context, boolean isNewsList, OnShareListener onShareListener) {
        super(context, R.style.shareDialogBg1);
        this.mContext = context;
        this.isNewsList = isNewsList;
        if (onShareListener != null) {
            shareEntity = onShareListener.share();
            handleShareData();//处理分享数据
            // Only this constructor checks for the girl_pic type, after the video check.
            handleGirlPic();
        }
    }

    /**
     * 处理分享的数据 得到分享的数据后，在信息初始化之前，对Flag值进行处理
     */
    private void handleShareData() {
        // Without share data, the flag and title are left untouched.
        if (shareEntity == null) return;
        //视频
        if (null != shareEntity.getNewsType() && shareEntity.getNewsType().equals("video")) {
            // Changes the title on the listener's entity itself, so later reads of the title,
            // including the share call, see the prefix.
            shareEntity.setShareTitle("[视频]" + shareEntity.getShareTitle());
            this.flag = FLAG_VIDEO;
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_poprecdialog);
        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The window spans the full screen width, and y shifts it by 320 pixels relative to its
        // gravity.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.y = 320;
        this.getWindow().setAttributes(lp);
        // Order matters: initView finds the views that hideFrontBar and initSharePlat use, and
        // initData fills platformNames before initSharePlat gives it to the adapter.
        initView();
        initData();
        initSharePlat();
        initFront();
    }

    private void initView() {
        // Also set here because onCreate runs before onStart on the first show.
        shareCancel = (Button) findViewById(R.id.shareCancel);
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekBar);

        seekLinear = (LinearLayout) findViewById(R.id.seekLinear);
        split_view = findViewById(R.id.split_view);
    }

    private void initData() {
        platformNames = new ArrayList();
        platformNames.add(new ShareBean("Wechat", "微信好友", R.drawable.share_wechat_default));
        platformNames.add(new ShareBean("WechatMoments", "朋友圈", R.drawable.share_friends_default));
        platformNames.add(new ShareBean("SinaWeibo", "新浪微博", R.drawable.share_weibo_default));
        platformNames.add(new ShareBean("QQ", "qq好友", R.drawable.share_qq_friends_default));
        platformNames.add(new ShareBean("QZone", "qq空间", R.drawable.share_qzone_default));
        platformNames.add(new ShareBean("ShortUrl", "复制链接", R.drawable.tv_copy_shape));
        // The six base entries are always present; the switch adds a seventh follow entry only for
        // FLAG_HEAD_LINE and hides the slider for every other listed flag.
        switch (flag) {

            case FLAG_HEAD_LINE:
                // The label shows the current subscription state; a null subHeadLinear shows the
                // follow label.
                if (subHeadLinear != null && subHeadLinear.getSubStatus()) {
                    platformNames.add(new ShareBean("HeadLine", "已关注", R.drawable.fz_default_pre));
                } else {
                    platformNames.add(new ShareBean("HeadLine", "关注头条号", R.drawable.fz_default_pre));
                }
                if(extraId.equals(HeadLinesListActivity.HEAD_LINES_FLAG_ID)){
                    hideFrontBar();
                }
                break;
            case FLAG_VIDEO:
                hideFrontBar();
                break;
            case FLAG_GIRL_PIC:
                hideFrontBar();
                break;

            case 1001:
                hideFrontBar();
                break;
            case 1002:
                hideFrontBar();
                break;
            case 1003:
                hideFrontBar();
                break;
        }
    }

    private void initSharePlat() {
        LinearLayoutManager mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mManager);
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(platformNames);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without share data, a tap only shows a toast and closes the dialog.
                if (shareEntity != null) {
                    ShareBean entity = platformNames.get(position);
                    // The follow entry toggles the subscription instead of sharing; if
                    // subHeadLinear is null, it falls through to showShareSDK with platform name
                    // "HeadLine".
                    if ("HeadLine".equals(entity.platformName) && subHeadLinear != null) {
                        subHeadLinear.updateSubHead();
                        // With flag 1003 the dialog stays open after any tap; otherwise each tap
                        // closes it.
                        if(flag!=1003){
                            dismiss();
                        }
                    } else if ("sms".equals(entity.platformName)) {
                        ShareUtils.showShareSMS(mContext, shareEntity);
                        if(flag!=1003){
                            dismiss();
                        }
                    } else if ("ShortUrl".equals(entity.platformName)) {
                        // Shortening runs in the background, so the dialog closes before the link
                        // reaches the clipboard.
                        ShareUtils.showShareShortUrl(mContext, shareEntity.shareUrl);
                        if(flag!=1003){
                            dismiss();
                        }
                    } else {
                        ShareUtils.showShareSDK(mContext, entity.platformName, shareEntity, isNewsList, getCoinStrategy);
                        if (flag != 1003) {
                            dismiss();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "分享数据不存在", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });

    }

    private void initFront() {
        int level = FrontUtil.getFrontLevel(mContext);
        // The stored level goes in as the slider's first value, the one the listener reads back as
        // min.
        rangeSeekBar.setValue(level, 100.0F);
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only user drags are saved, so setting the initial value in code neither rewrites
                // the level nor broadcasts.
                if (isFromUser) {
                    // The float is truncated, so a min of 2.7 saves level 2.
                    notifyFrontChanged((int) min);
                }
            }
        });

    }

    private void notifyFrontChanged(int frontLevel) {
        FrontUtil.setFontLevel(mContext, frontLevel);
        // The broadcast carries no extras; receivers must read the level saved just before.
        Intent intent = new Intent("com.frontsize.broadcast");
        mContext.sendBroadcast(intent, null);
    }

    /**
     * Replaces the share data without rerunning handleShareData or handleGirlPic, so the flag and
     * title prefix stay as they were.
     */
    public void setOnShareListener(OnShareListener onShareListener) {
        if (onShareListener != null) {
            shareEntity = onShareListener.share();
        }
    }

    public interface OnShareListener {
        /**
         * Called once per constructor or setter, and the returned entity is cached.
         */
        public ShareEntity share();
    }

    /**
     * 隐藏字体滑动条
     */
    public void hideFrontBar() {
        seekLinear.setVisibility(View.GONE);
        split_view.setVisibility(View.GONE);
    }

    //处理美女大图
    private void handleGirlPic() {
        if (shareEntity == null) return;
        if (shareEntity.getNewsType() != null && shareEntity.getNewsType().equals("girl_pic")) {
            this.flag = FLAG_GIRL_PIC;
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys go to the default handling. For flag 1003, mContext
        // must be an Activity so it can be finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.flag == 1003) {
                ((Activity) mContext).finish();
                dismiss();
            } else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
