/*
 * Builds a share panel by inflating share_poprecdialog and listing fixed share targets in a
 * horizontal RecyclerView. Taps are routed to ShareUtils by platform name, using the ShareEntity
 * fetched once from the OnShareListener at construction. A RangeSeekBar stores a font level
 * through FrontUtil and broadcasts "com.frontsize.broadcast". That seek row is hidden for some
 * flag values. The constructor runs initView, initData, initSharePlat and initFront in that order,
 * and the static shareCancel is kept in step through attach and detach.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.ShareViewRecyclerAdapter;
import com.elraro.news.interfaces.SubHeadLinearInterface;
import com.elraro.news.interfaces.impl.GetCoinStrategy;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.util.share.ShareUtils;
import com.elraro.news.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout {

    private static final int FLAG_HEAD_LINE = 111;
    private static final int FLAG_VIDEO = 112;
    private static final int FLAG_JOKE = 113;
    private static final int FLAG_GIRL_PIC = 114;
    private Context mContext;
    private View view;
    private RecyclerView recyclerView;
    private List<ShareBean> platformNames;
    private RangeSeekBar rangeSeekBar;
    private LinearLayout seekLinear;
    private String extraId;
    private int flag;
    private boolean isNewsList;
    private ShareEntity shareEntity;
    public GetCoinStrategy getCoinStrategy;
    /**
     * Static, so it holds the cancel button of the most recently built ShareView while that view
     * is attached to a window. That button is hidden at construction.
     */
    public static Button shareCancel;
    private View split_view;
    private SubHeadLinearInterface subHeadLinear;

    /**
     * Only the values 1001, 1002 and 1003 are copied into flag. Any other argument leaves flag at
     * 0, which takes the default branch in initData.
     */
    public ShareView(Context context, boolean isNewsList, OnShareListener listener, int flag) {
        super(context);
        mContext = context;
        this.isNewsList = isNewsList;
        view = LayoutInflater.from(context).inflate(R.layout.share_poprecdialog, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (flag == 1001) {
            this.flag = flag;
        } else if (flag == 1002) {
            this.flag = flag;
        } else if (flag == 1003){
            this.flag = flag;
        }
        // With a null listener, shareEntity stays null, and every tap then shows the "分享数据不存在"
        // toast instead of sharing.
        if (listener != null) {
            this.shareEntity = listener.share();
        }
        initView();
        initData();
        initSharePlat();
        initFront();
    }

    private void initView() {
        // The lookup searches the inflated child, and the button starts hidden.
        shareCancel = (Button) findViewById(R.id.shareCancel);
        shareCancel.setVisibility(GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekBar);
        seekLinear = (LinearLayout) findViewById(R.id.seekLinear);
        split_view = findViewById(R.id.split_view);
    }

    private void initData() {
        // The list order fixes adapter positions, and onItemClick uses the same position to index
        // back into this list.
        platformNames = new ArrayList<>();

        platformNames.add(new ShareBean("Wechat", "微信好友", R.drawable.share_wechat_default));
        platformNames.add(new ShareBean("WechatMoments", "朋友圈", R.drawable.share_friends_default));
        platformNames.add(new ShareBean("SinaWeibo", "新浪微博", R.drawable.share_weibo_default));
        platformNames.add(new ShareBean("QQ", "qq好友", R.drawable.share_qq_friends_default));
        platformNames.add(new ShareBean("QZone", "qq空间", R.drawable.share_qzone_default));
        platformNames.add(new ShareBean("ShortUrl", "复制链接", R.drawable.tv_copy_shape));
        // Values 1001 to 1003, along with the video and picture flags, hide the font row; for
        // example, flag 1002 calls hideFrontBar.
        switch (flag) {
            case FLAG_HEAD_LINE:
                if(subHeadLinear!=null&&subHeadLinear.getSubStatus())
                platformNames.add(new ShareBean("HeadLine", "已关注", R.drawable.fz_default_pre));
                else
                    platformNames.add(new ShareBean("HeadLine", "关注头条号", R.drawable.fz_default_pre));

                if (extraId.equals(HeadLinesListActivity.HEAD_LINES_FLAG_ID)) {
                    hideFrontBar();
                }
                break;
            case FLAG_GIRL_PIC:
            case FLAG_VIDEO:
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
            default:
                break;

        }

    }

    private void initSharePlat() {
        //创建默认的线性LayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(manager);
        ShareViewRecyclerAdapter recyclerAdapter = new ShareViewRecyclerAdapter(platformNames);

        recyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.setOnItemClickListener(new ShareViewRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // "HeadLine" with a subHeadLinear set toggles the subscription. "ShortUrl" copies
                // shareUrl. Everything else, including "HeadLine" when subHeadLinear is null, goes
                // to showShareSDK with the platform name and getCoinStrategy.
                if (shareEntity != null) {

                    ShareBean entity = platformNames.get(position);
                    if ("HeadLine".equals(entity.platformName)&&subHeadLinear!=null) {
                        subHeadLinear.updateSubHead();
                    } else if ("sms".equals(entity.platformName)){
                        ShareUtils.showShareSMS(mContext,shareEntity);
                    }else if("ShortUrl".equals(entity.platformName)){
                        ShareUtils.showShareShortUrl(mContext,shareEntity.shareUrl);
                    }else {
                        ShareUtils.showShareSDK(mContext, entity.platformName,shareEntity, isNewsList, getCoinStrategy);

                    }
                } else {
                    Toast.makeText(mContext,"分享数据不存在",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initFront() {
        // Sets the thumb to the stored level with 100 as the upper bound. Only user drags trigger
        // a change, and min is truncated, so a value of 2.7 stores level 2.
        rangeSeekBar.setValue(FrontUtil.getFrontLevel(mContext), 100.0F);
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (isFromUser) {
                    notifyFrontChanged((int) min);

                }
            }
        });
    }

    private void notifyFrontChanged(int frontLevel) {
        Intent intent;
        // The level is saved before the broadcast so receivers read the new value; a null
        // permission means no receiver permission is required.
        FrontUtil.setFontLevel(mContext,frontLevel);
        intent = new Intent("com.frontsize.broadcast");
        mContext.sendBroadcast(intent,null);
    }


    /**
     * Hides the seek row together with its divider line.
     */
    public void hideFrontBar() {
        seekLinear.setVisibility(GONE);
        split_view.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes this view's button only when no other ShareView currently holds the static slot.
        if (shareCancel == null) {
            shareCancel = (Button) findViewById(R.id.shareCancel);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the static only if it holds this view's own button, so detaching an older panel
        // leaves a newer one's reference intact.
        if (shareCancel != null && shareCancel == findViewById(R.id.shareCancel)) {
            shareCancel = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnShareListener {
        ShareEntity share();

    }

    /**
     * platformName is the key matched in onItemClick, nikeName is the label shown, and resId is
     * the icon.
     */
    public static final class ShareBean {
        public String platformName;
        public int resId;
        public String nikeName;

        public ShareBean(String platformName, String nikeName, int resId) {
            this.platformName = platformName;
            this.nikeName = nikeName;
            this.resId = resId;
        }
    }
}
