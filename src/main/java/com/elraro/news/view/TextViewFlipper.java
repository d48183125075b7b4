/*
 * Shows a rotating strip of text ads for the user's current city. initData fetches the ad list on
 * a background AsyncTask. On the main thread, onPostExecute rebuilds the ViewFlipper with one
 * TextView per ad and then reports each ad through AdvertUnion. Each TextView carries its ADBean
 * as its tag, and the click listener reads the tag of the child on screen to open that ad in
 * HotScrollowDetailActivity. The constructor builds the view at once, so getRootView can be placed
 * in a layout before initData has run.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.entity.ADBean;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 功能: 轮播通告条
 */
public class TextViewFlipper {

    private Context context;
    private ViewFlipper viewFlipper;
    /**
     * The request in flight, if any; initData cancels it before starting a new one.
     */
    private MyAsynTask mTask;
    /**
     * City used in the request URL, also stored as the category of each reported ad.
     */
    private String currentCity;
    private View rootView;

    public TextViewFlipper(Context context) {
        this.context = context;

        initView();
    }

    public void initData() {

    	currentCity = GeoInfo.getInstance().getCity(true);
        try {
            String url = "https://api.newsportal.example/news/localAdJson.htm?city=" + URLEncoder.encode(currentCity, "UTF-8") + "&guid=" + NewsApplication.deviceId;
			// A cancelled AsyncTask ends in onCancelled instead of onPostExecute, so a slower
			// earlier response cannot overwrite the views built from a newer one.
			if (mTask != null && !mTask.isCancelled()) {
				mTask.cancel(true);
			}
			mTask = new MyAsynTask();
            mTask.execute(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public View getRootView() {
        return rootView;
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_viewflipper, null);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child on screen at the moment of the click decides which ad opens.
                int index = viewFlipper.getDisplayedChild();
                View tView = viewFlipper.getChildAt(index);
                if (null != tView.getTag() && tView.getTag() instanceof ADBean) {
                    ADBean bean = (ADBean) tView.getTag();

                    String linkUrl = bean.getUrl();
                    if (!TextUtils.isEmpty(linkUrl)) {// TODO URL为空是否要响应详情页
                        if (!linkUrl.startsWith("http")) {
                            linkUrl = "http://" + linkUrl;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("adlink", linkUrl);
                        intent.putExtra("fromType", "tradeUnion");
                        intent.setClass(context, HotScrollowDetailActivity.class);
                        context.startActivity(intent);
                    }
                }

            }
        });
    }

    private void updateView(List<ADBean> adBeens) {
        // A null or empty list hides the whole strip rather than leaving old ads visible.
        if (adBeens != null && adBeens.size() != 0) {
            viewFlipper.stopFlipping();
            viewFlipper.removeAllViews();
            // 10dp converted to pixels and rounded; at density 2.0 this is 20 + 0.5, cast to 20.
            int pad10 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ScreenUtil.getDisplayMetrics(context)) + 0.5f);
            for (ADBean adBean : adBeens) {
                TextView tview = new TextView(context);
                tview.setTextColor(context.getResources().getColor(R.color.text_gray2));
                tview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tview.setGravity(Gravity.CENTER_VERTICAL);
                tview.setPadding(pad10, pad10, pad10, pad10);
                tview.setText(adBean.getTitle());
                tview.setBackgroundColor(0xFFFFFFFF);
                tview.setTag(adBean);
                viewFlipper.addView(tview);
            }
            rootView.setVisibility(View.VISIBLE);
            // With a single child there is nothing to rotate, so flipping stays stopped.
            if (adBeens.size() == 1) {
                viewFlipper.stopFlipping();
            } else {
                viewFlipper.startFlipping();
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reports every fetched ad to AdvertUnion as a no-image list item with the current city as its
     * category; it runs after updateView on the same list.
     */
    private void ADShow(List<ADBean> adBeens){
    	if(adBeens!=null && adBeens.size()>0){
    		for(ADBean bean : adBeens){
    			ListItemInfo lii = new ListItemInfo();
    			lii.setId(bean.getId());
    			lii.setImgType("NOIMAGE");
    			lii.setUrl(bean.getUrl());
    			lii.setCategory(currentCity);
    			lii.setNewsType(ListItemInfo.NewsType.ELRARO);
    			AdvertUnion.getInstance().recordPostLog(lii, context, "");
    		}
    	}
    }

    private class MyAsynTask extends AsyncTask<String, Void, List<ADBean>> {

        @Override
        protected List<ADBean> doInBackground(String... params) {
            // Runs off the main thread; the list it returns may be null, which updateView and
            // ADShow both accept.
            return TopNewsProcess.getAdvertList(params[0]);
        }

        @Override
        protected void onPostExecute(List<ADBean> aVoid) {
            updateView(aVoid);
            ADShow(aVoid);
        }
    }
}
