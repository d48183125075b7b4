/*
 * Base fragment for detail screens: it logs a timestamp on each start, builds visit reports from
 * stored visit rows and posts them off the main thread, and offers helpers for SMS, phone calls, a
 * timed tip dialog, choosing a share image, passing on "more detail" requests and saving read
 * history. Each onStart adds to the static splitTimeList, and getRecordeUaPost pairs row i of the
 * store with entries i and i+1 to time that visit. A report reads every row, empties the store and
 * the shared list, and then uploads the JSON on an executor the fragment keeps.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elraro.news.R;
import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.LogInfo;
import com.elraro.news.util.HistoryCacheUtils;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 详情基础Fragment 记录启动时间 计算列表滚动距离 上报记录用户行为 分享、短信、电话及历史记录等公共方法
 */
public class BaseDetailFragment extends Fragment {
    /**
     * Replaced by each getRecordeUaPost call with the rows from the store; each row is read
     * through its "url" and "title" keys.
     */
    private ArrayList<Map<String, String>> uaList = new ArrayList<Map<String, String>>();
    /**
     * Created on the first report and reused by later reports from the same instance.
     */
    private ExecutorService exService;
    /**
     * Rebuilt for each report with "items" and "total"; the upload task empties this same map once
     * the post returns.
     */
    private Map<String, Object> itmeMap;
    /**
     * Shared by every instance of this class. Each onStart appends a timestamp, and
     * getRecordeUaPost uses entries i and i+1 as the start and end of record i. Only
     * getRecordeUaPost clears it, once a report is built.
     */
    public static ArrayList<Long> splitTimeList = new ArrayList<Long>();

    private GradientDrawable gradientDrawable;
    private LinearLayout.LayoutParams params_newTag;

    /**
     * Raised through bDetailMoreCall when the adapter asks for more detail news.
     */
    public interface DetailFramentCall {
        // 更多详情进入
        public void onMoreDetailPCall(ListItemInfo listItemInfo);
    }

    // 更多详情回调
    public DetailFramentCall mDetailFramentCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (params_newTag == null) {
            params_newTag = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(1, Color.GRAY);
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius(ScreenUtil.dip2px(getActivity(), 6));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        splitTimeList.add(System.currentTimeMillis());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container,
                savedInstanceState);
    }

    private int getScrollY(AbsListView view, PullToRefreshListView ptr_listView) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        int currentListHeight = 0;
        if (firstVisiblePosition >= 1) {
            // listView的head高度
            headerHeight = ptr_listView.getRefreshableView().getHeight();
            // 首个可见条目的高度
            currentListHeight = c.getHeight();
        }
        return -top + (firstVisiblePosition * currentListHeight) + headerHeight;
    }

    /**
     * The listener is read when the adapter fires, so setting it after bDetailMoreCall still takes
     * effect.
     */
    public void setmDetailFramentCall(DetailFramentCall mDetailFramentCall) {
        this.mDetailFramentCall = mDetailFramentCall;
    }

    /**
     * 访问内容上报
     */
    public void getRecordeUaPost(final long startTime, final long time) {
        // The false flag picks this class's set of rows; BaseFragment reads and deletes with true.
        final UserAgentDao userAgentDao = new UserAgentDao(getActivity());
        uaList = userAgentDao.listUserAgent(null, null, false);
        try {
            if (uaList != null && uaList.size() > 0) {
                ArrayList<LogInfo> mLogInfo = new ArrayList<LogInfo>();
                itmeMap = new HashMap<String, Object>();
                // Rows are handled by kind: behavior-marked rows get a fixed 100 ms span, rows
                // with "&original=web" are skipped, preload rows get zero times, and every other
                // row is timed from splitTimeList.
                for (int i = 0; i < uaList.size(); i++) {
                    if (uaList.get(i).get("url").toString()
                            .contains("&behavior=weixin")
                            || uaList.get(i).get("url")
                                    .contains("&behavior=weixinfirends")
                            || uaList.get(i).get("url").toString()
                                    .contains("&behavior=weibo")
                            || uaList.get(i).get("url").toString()
                                    .contains("&behavior=qqzone")
                            || uaList.get(i).get("url").toString()
                                    .contains("&behavior=qq")
                            || uaList.get(i).get("url").toString()
                                    .contains("&behavior=message")
                            || uaList.get(i).get("url")
                                    .contains("&behavior=thumbup")) {
                        // Both times are taken now, so the span is about 100 ms whatever the real
                        // visit length.
                        mLogInfo.add(UserUtils.getLogInfoRecord(getActivity(),
                                uaList.get(i).get("title"), uaList.get(i).get(
                                        "url"), System.currentTimeMillis(), System
                                        .currentTimeMillis() + 100));

                    } else {
                        if (uaList.get(i).get("url").contains("&original=web")) {
                            // remove is passed a freshly built record; continue then skips the
                            // row, so it adds nothing to the report.
                            mLogInfo
                                    .remove(UserUtils.getLogInfoRecord(
                                            getActivity(),
                                            uaList.get(i).get("title"),
                                            uaList.get(i).get("url"),
                                            i < splitTimeList.size() ? splitTimeList
                                                    .get(i) : startTime,
                                            i + 1 < splitTimeList.size() ? splitTimeList
                                                    .get(i + 1) : System
                                                    .currentTimeMillis()));
                            continue;
                        }
                        // endsWith, not contains, so the preload marker counts only at the very
                        // end of the URL.
                        if (uaList.get(i).get("url").endsWith("&behavior=preload")) {
                            mLogInfo.add(UserUtils.getLogInfoRecord(
                                    getActivity(), uaList.get(i).get("title"),
                                    uaList.get(i).get("url"), 0L, 0L));
                        } else {
                            // Start is entry i, or startTime when the list is too short; end is
                            // entry i+1, or now. Example: entries [1000, 5000] and three plain
                            // rows give 1000→5000, 5000→now and startTime→now.
                            mLogInfo.add(UserUtils.getLogInfoRecord(
                                    getActivity(), uaList.get(i).get("title"),
                                    uaList.get(i).get("url"), i < splitTimeList
                                            .size() ? splitTimeList.get(i)
                                            : startTime,
                                    i + 1 < splitTimeList.size() ? splitTimeList
                                            .get(i + 1) : System
                                            .currentTimeMillis()));
                        }
                    }
                }
                // The upload body is a JSON object with the record list under "items" and its
                // length under "total".
                itmeMap.put("items", mLogInfo);
                itmeMap.put("total", mLogInfo.size());
                // A final reference so the background task can reach the map.
                final Map<String, Object> postMap = itmeMap;
                // The store is emptied before the upload runs, so records added meanwhile are kept
                // for the next call.
                userAgentDao.deleteAll(false);
                // Clears the shared list for every fragment, so timings restart with the next report.
                splitTimeList.clear();
                if (exService == null) {
                    exService = Executors.newCachedThreadPool();
                }
                // run task in another thread
                exService.execute(new Runnable() {
                    public void run() {
                        try {
                            // Turning off circular reference detection writes repeated objects out
                            // in full instead of as fastjson reference markers.
                            String jstr = JSON
                                    .toJSONString(
                                            postMap,
                                            new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect });
                            // The response is ignored; the report counts as sent once this
                            // returns.
                            DataRetrieve
                                    .getServiceObjectString(
                                            "https://appsupport.example/addSites.rob",
                                            jstr);
                            if(postMap != null && postMap.size()>0){
                                postMap.clear();
                            }
                        } catch (Exception e) {
                            // The rows were already deleted, so a failed upload is not retried.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any error while building the report, such as a row without a "url", empties the
            // store so that row cannot fail every later report; splitTimeList is left as it was.
            userAgentDao.deleteAll(false);
             e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发送短信
     */
    public void sendSMS(String smsContent) {
        // Opens the SMS composer with no recipient and the body filled in.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsContent);
        startActivity(intent);
    }

    /**
     * 拨打电话（直接拨打电话）
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL dials right away without a confirmation screen and needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + phoneNum));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 系统提示窗口 2秒后自动关闭
     */
    public void DialogShow(final Activity ac, String tipcontext) {
        try {
            // The dialog is owned by the parent of ac, so ac must be hosted inside another
            // activity.
            final MyDialog tip = new MyDialog(ac.getParent(), tipcontext);
            tip.showDialog();
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Errors on dismissal are ignored, for example when the window has already
                        // gone.
                        tip.dismissDialg();
                    } catch (Exception e) {

                    }
                }
            }, 2 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享 从ImgSids中获取特定格式的图片（如果有）
     */
    public String getShareImg(ListItemInfo listItemInfo) {
        // Returns the first id ending in .jpg, .jpeg, .bmp or .png, ignoring case; otherwise "".
        // Example: ["a.gif", "B.PNG", "c.jpg"] gives "B.PNG".
        String imgurl = "";
        if (listItemInfo != null && listItemInfo.getImgSids() != null
                && listItemInfo.getImgSids().length > 0) {
            for (int i = 0; i < listItemInfo.getImgSids().length; i++) {
                if (listItemInfo.getImgSids()[i].toLowerCase().endsWith(".jpg")
                        || listItemInfo.getImgSids()[i].toLowerCase().endsWith(
                                ".jpeg")
                        || listItemInfo.getImgSids()[i].toLowerCase().endsWith(
                                ".bmp")
                        || listItemInfo.getImgSids()[i].toLowerCase().endsWith(
                                ".png")) {
                    imgurl = listItemInfo.getImgSids()[i];
                    break;
                }
            }
        }
        return imgurl;
    }

    /**
     * 获取更多新闻信息
     */
    public void bDetailMoreCall(MixDetailAdapter adapter) {
        // Passes the adapter's request on to mDetailFramentCall and drops it when no listener is
        // set.
        adapter.setGetNewsCallBack(new MixDetailAdapter.GetMoreNewsCallBack() {
            @Override
            public void getDetailNewsList(ListItemInfo listItemInfo) {
                if (mDetailFramentCall != null) {
                    mDetailFramentCall.onMoreDetailPCall(listItemInfo);
                }
            }
        });
    }

    /**
     * 保存历史记录
     */
    public void saveReadHistoy(HistoryRecord historyRecord) {
        HistoryCacheUtils.writeCacheFile(getActivity(), historyRecord);
    }

    /**
     * Opens HotScrollowDetailActivity with the title, the link under "adlink" and fromType
     * "tradeUnion".
     */
    protected class CopyRightClickListener implements View.OnClickListener {

        private String title;
        private String url;

        public CopyRightClickListener(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("adlink", url);
            intent.putExtra("fromType", "tradeUnion");
            intent.setClass(getActivity(), HotScrollowDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Span that hands clicks to a View.OnClickListener.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // Without a call to super, only the color is set, so the default link underline is not
            // drawn.
            ds.setColor(getResources().getColor(R.color.blue));
        }
    }

    private View.OnClickListener copyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
