/*
 * Shows a bottom pop-up whose grid of share targets passes the stored news content to ShareUtil
 * for the chosen platform and then closes. Callers set the content, picture URL and detail URL
 * with setNewsDate before the user taps an item; otherwise the shared values are null. The pop-up
 * also closes from its cancel button or from a release above the title row. It fills the screen
 * width and is focusable.
 */
package com.elraro.news.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.elraro.news.R;
import com.elraro.news.adapter.ShareGridAdapter;
import com.elraro.news.util.share.ShareUtil;

/**
 * 分享栏封装
 */
public class ShareGridPopWin extends PopupWindow implements View.OnClickListener {

    private Context context;

    private Button cancelBtn;
    private View mMenuView;
    /**
     * Each grid position indexes into this array, so the ShareGridAdapter's item order must match
     * it; a position of six or more would go past its end.
     */
    private String[] allPlatName = new String[]{"Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", "sms"};


    private String detailUrl;


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    private GridView gridView;         //网格

    String content;
    String picUrl;

    /**
     * 设置分享的内容、图片地址和详情地址
     */
    public void setNewsDate(String content, String picUrl, String detailUrl) {
        this.content = content;
        this.picUrl = picUrl;
        this.detailUrl = detailUrl;
    }


    public ShareGridPopWin(final Context context, View.OnClickListener itemsOnClick, String newsId) {
        super(context);

        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.share_gridview, null);

        gridView = (GridView) mMenuView.findViewById(R.id.myGrid);
        gridView.setAdapter(new ShareGridAdapter(context));
        cancelBtn = (Button) mMenuView.findViewById(R.id.shareCancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The platform name comes from the tapped position, and the pop-up closes once the
                // share call returns.
                ShareUtil.getInstance().share(content, picUrl, context, allPlatName[position], detailUrl);
                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 点击分享栏上方区域时关闭窗体
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of the title row, relative to the content view, marks where the share
                // panel starts; a release above it counts as a tap on the dimmed area.
                int height = mMenuView.findViewById(R.id.shareTitleLiner).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including presses that
                // do not close the pop-up.
                return true;
            }
        });

    }

    /**
     * 返回分享网格
     */
    public GridView getGridView() {
        return gridView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }
}
