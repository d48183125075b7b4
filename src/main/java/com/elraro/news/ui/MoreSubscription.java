/*
 * Manages microchannel subscriptions with two grids: userGridView shows subscribed tags from
 * NewsTagManager through a DragAdapter, and tagView shows recommendations fetched in the
 * background from TopNewsProcess, minus names already subscribed. Tapping a recommendation, or a
 * removable subscription in edit mode, flies a bitmap snapshot of the tapped cell across a
 * temporary window layer to the other grid. The target adapter keeps its new item hidden until the
 * animation ends, and only then is the item removed from the source adapter. Outside edit mode a
 * subscription tap returns its position as the result, and onResume rebuilds everything after a
 * flagged change.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.DragAdapter;
import com.elraro.news.adapter.RecommendPlatformAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.MicroChannel;
import com.elraro.news.entity.TagEntity;
import com.elraro.news.util.MobclickUtil;
import com.elraro.news.view.CustomProgressDialog;
import com.elraro.news.view.DragGrid;
import com.elraro.news.view.TagView;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

public class MoreSubscription extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Adapter for subscribed tags; its show_sc_imagev flag is the edit mode, and its list-changed
     * flag makes onResume reload.
     */
    DragAdapter userAdapter;

    /**
     * Subscribed tags as read in initData; used for duplicate checks on add taps and for filtering
     * recommendations.
     */
    ArrayList<TagEntity> userChannelList = new ArrayList<>();

    /**
     * Recommendation adapter; stays null until a background load delivers a non-empty list.
     */
    RecommendPlatformAdapter recommendPlatformAdapter;

    public TagView tagView;

    public Button searchContext;

    public DragGrid userGridView;

    public TextView change_next, btnBack;

    public TextView categoryManager;

    public CustomProgressDialog customProgressDialog;

    private AsyncTask<String, Void, ArrayList<TagEntity>> mGetDataTask;

    /**
     * Copy of the filtered recommendations handed to recommendPlatformAdapter.
     */
    private ArrayList<TagEntity> mData = null;

    /**
     * True from the tap that starts a move to animation end. Taps on either grid are ignored
     * meanwhile, so two moves cannot overlap.
     */
    boolean isMove = false;
    /**
     * Main-thread handler used for the delayed edit-mode reset after opening search.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_manager);
        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.white));

        // initView must run first, since initonclick and initData use the views it finds.
        initView();
        initonclick();
        initData();
    }

    private void initView() {
        btnBack = (TextView) findViewById(R.id.btn_back);
        categoryManager = (TextView) findViewById(R.id.my_category_manager_text);
        tagView = (TagView) findViewById(R.id.tagGridView);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        change_next = (TextView) findViewById(R.id.change_next);
        searchContext = (Button) findViewById(R.id.searchContext);
        customProgressDialog = new CustomProgressDialog(this, true);
    }

    private void initData() {
        btnBack.setText("微频道订阅");
        // Reads the subscribed tags fresh each call; onResume calls this again after a flagged
        // change, replacing the adapter and reloading recommendations.
        userChannelList = NewsTagManager.getCurrentNewsTag(this);
        int pos = getIntent().getIntExtra("position", 0);
        userAdapter = new DragAdapter(this, userChannelList, pos);

        userGridView.setAdapter(userAdapter);
        loadRecommendListData(false);
        tagView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
    }

    private void initonclick() {
        btnBack.setOnClickListener(this);
        categoryManager.setOnClickListener(this);
        change_next.setOnClickListener(this);
        searchContext.setOnClickListener(this);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            long id) {

        if (isMove) {
            return;
        }
        switch (parent.getId()) {
            case R.id.tagGridView: {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    final TextView newTextView = (TextView) view
                            .findViewById(R.id.tagbutton);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final TagEntity channel = ((RecommendPlatformAdapter) parent
                            .getAdapter()).getItem(position);
                    // A tap is ignored when its name matches a subscription or equals the current
                    // city from GeoInfo, both checked during the scan of userChannelList.
                    int i = 0;
                    int l = userChannelList.size();

                    for (i = 0; i < l; i++) {
                        if (userChannelList.get(i).getName()
                                .equals(channel.getName())) {
                            return;
                        }
                        if (channel.getName().equals(
                                GeoInfo.getInstance().getCity(true))) {
                            return;
                        }
                    }
                    // The new item is added hidden so the grid reserves its slot while the
                    // snapshot flies in; MoveAnim's end callback makes it visible.
                    userAdapter.setVisible(false);
                    // 把点击到的频道添加到用户选择的频道里
                    userAdapter.addItem(channel);
                    isMove = true;
                    // Posted 50 ms later so the grid can lay out the added item; the destination
                    // is the window position of its last visible child. Any exception here only
                    // clears isMove.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                userGridView
                                        .getChildAt(
                                                userGridView
                                                        .getLastVisiblePosition() - userGridView.getFirstVisiblePosition())
                                        .getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation,
                                        endLocation, channel, tagView);
                                // Marks the tapped position; recommendPlatformAdapter.remove() in
                                // the animation end callback deletes it.
                                recommendPlatformAdapter.setRemove(position);
                            } catch (Exception e) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
            }
            break;
            case R.id.userGridView: {

                // Only in edit mode do taps move subscriptions back; the first
                // getNewsTagPartOne().size() positions are fixed and ignore taps.
                if (userAdapter.show_sc_imagev) {
                    if (position < NewsTagManager.getNewsTagPartOne()
                            .size()) {
                        return;
                    }

                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        final TextView newTextView = (TextView) view
                                .findViewById(R.id.tagbutton);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final TagEntity channel = ((DragAdapter) parent
                                .getAdapter()).getItem(position);
                        // The channel is appended hidden to the recommendations when that adapter
                        // exists.
                        if (recommendPlatformAdapter != null) {
                            recommendPlatformAdapter.setVisible(false);
                            // 添加到最后一个
                            recommendPlatformAdapter.addItem(channel);
                        }
                        isMove = true;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // 获取终点的坐标
                                    tagView.getChildAt(
                                            tagView.getLastVisiblePosition() - tagView.getFirstVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation,
                                            endLocation, channel, userGridView);
                                    // setListChanged flags the subscriptions as changed so a later
                                    // onResume reloads them.
                                    userAdapter.setRemove(position);
                                    userAdapter.setListChanged(true);
                                } catch (Exception e) {
                                    // If the move cannot be animated, the change is applied at
                                    // once: the recommendation is shown and the subscription is
                                    // removed from the user adapter without animation.
                                    if (recommendPlatformAdapter != null) {
                                        recommendPlatformAdapter.setVisible(true);
                                        recommendPlatformAdapter.notifyDataSetChanged();
                                    }
                                    userAdapter.setRemove(position);
                                    userAdapter.setListChanged(true);
                                    userAdapter.remove();
                                    isMove = false;
                                }
                            }
                        }, 50L);

                    }
                } else {
                    // Outside edit mode a tap selects that subscription: its position goes back to
                    // the caller as selectPos with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("selectPos", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            default:
                break;
        }

    }

    /**
     * clickGridView is the source grid; the end callback uses its type to decide which adapter
     * reveals its hidden item and which deletes its marked one. A DragGrid source means the item
     * left the user grid.
     */
    private void MoveAnim(View moveView, int[] startLocation,
                          int[] endLocation, final TagEntity moveChannel,
                          final GridView clickGridView) {
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // The snapshot is placed in a fresh full-window layer, offset to initLocation by margins.
        final View mMoveView = getMoveView(moveViewGroup, moveView,
                initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Tears down the layer first, then commits the data change, and only then clears
            // isMove so new taps see settled adapters.
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                if (clickGridView instanceof DragGrid) {
                    recommendPlatformAdapter.setVisible(true);
                    recommendPlatformAdapter.notifyDataSetChanged();
                    // 删除数据
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    // 删除数据
                    recommendPlatformAdapter.remove();

                }
                isMove = false;
            }
        });
    }

    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        // -2 is WRAP_CONTENT; the margins offset the view inside the full-window layer by the
        // given window coordinates.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Each call adds a new full-window layer to the decor view, so the flying view draws above all
     * content. The layer is removed again when the animation ends.
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * Snapshots the tapped cell: the old drawing cache is destroyed so the new one reflects the
     * current look, and the bitmap is made before the cache is disabled again. The returned
     * ImageView is not attached anywhere yet.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs the Back handling, including the slide transition, then finish.
            case R.id.btn_back:
                onBackPressed();
                finish();
                break;
            case R.id.searchContext:
                MobclickUtil.onEvent(this, "search_003");

                // Opens search, then after 300 ms leaves edit mode and flags the list as changed,
                // so onResume rebuilds the grids when the user returns.
                jumpToNextActivity(this, SearchListActivity.class);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        categoryManager.setText("订阅管理");
                        userAdapter.show_sc_imagev = false;
                        userAdapter.setListChanged(true);

                    }
                }, 300);
                break;
            case R.id.my_category_manager_text:
                MobclickUtil.onEvent(this, "dingyue_002");
                // The button's label holds the edit-mode state: the management label means not
                // editing, so a tap enters edit mode; any other label leaves it and flags the list
                // as changed.
                if (categoryManager.getText().toString().equals("订阅管理")) {
                    categoryManager.setText("完成");
                    userAdapter.show_sc_imagev = true;

                } else {
                    categoryManager.setText("订阅管理");
                    userAdapter.show_sc_imagev = false;
                    userAdapter.setListChanged(true);
                }

                userAdapter.notifyDataSetChanged();
                break;
            case R.id.change_next:
                // Hides recommendations while a new batch loads; onPostExecute shows the grid
                // again only for a non-empty result.
                tagView.setVisibility(View.GONE);
                loadRecommendListData(false);

                break;

            default:
                break;
        }

    }

    /**
     * Shows the progress dialog, fetches recommendations off the main thread, then on the main
     * thread drops names already subscribed and installs a new recommendation adapter.
     */
    private void loadRecommendListData(final boolean isPull) {
        mGetDataTask = new AsyncTask<String, Void, ArrayList<TagEntity>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (customProgressDialog != null) {
                    customProgressDialog.show();
                }
            }

            @Override
            protected ArrayList<TagEntity> doInBackground(String... params) {
                ArrayList<TagEntity> result = new ArrayList<>();
                ArrayList<TagEntity> RecommendList = new ArrayList<>();
                // Each channel title becomes a TagEntity of type 3; a null channel list yields an
                // empty result.
                List<MicroChannel> channels = TopNewsProcess.recommendSubscription();
                if (channels != null) {

                    for (int i = 0; i < channels.size(); i++) {
                        MicroChannel channel = channels.get(i);
                        TagEntity subscriptionItem = new TagEntity(3, channel.getTitle());
                        RecommendList.add(subscriptionItem);
                    }
                }
                return RecommendList;
            }

            @Override
            protected void onPostExecute(ArrayList<TagEntity> result) {
                super.onPostExecute(result);
                if (customProgressDialog != null) {
                    customProgressDialog.close();
                }
                mGetDataTask = null;
                // A null or empty result leaves the previous recommendations, if any, in place.
                if (result == null || result.size() == 0)
                    return;

                // 删除推荐中的当前已经订阅的数据。
                for (int i = 0; i < result.size(); i++) {
                    TagEntity subscriptionItem = result.get(i);
                    for (int j = 0; j < userChannelList.size(); j++) {
                        TagEntity subscriptionItem1 = userChannelList.get(j);
                        if (subscriptionItem.getName().equals(subscriptionItem1.getName())) {
                            result.remove(i);
                            i--;//之前的位置的索引被删除了，数量减1了。
                        }
                    }
                }
                mData = new ArrayList<>();
                mData.addAll(result);
                recommendPlatformAdapter = new RecommendPlatformAdapter(MoreSubscription.this, mData);
                tagView.setAdapter(recommendPlatformAdapter);
                tagView.setVisibility(View.VISIBLE);
            }
        };

        mGetDataTask.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds both grids when a change was flagged, for example after edit mode ended or
        // after returning from search.
        if (userAdapter.isListChanged()) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case a load is still showing it when the activity goes away.
        if (customProgressDialog != null) {
            customProgressDialog.close();
        }
    }
}
