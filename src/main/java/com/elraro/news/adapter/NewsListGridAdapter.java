/*
 * Shows up to three news images in a grid from an array of URLs. Each cell inflates an ImageView
 * and a WebView. getView hides the WebView and loads the image for its position asynchronously,
 * with nopic as placeholder. Sizes and edge margins are set only when a cell is first inflated.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elraro.news.R;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.ScreenUtil;

public class NewsListGridAdapter extends BaseAdapter {
    private Context context;
    public static final String TAG = "Elraro";
    private String[] ImageUrl;

    public NewsListGridAdapter(Context context, String[] url) {
        this.context = context;
        this.ImageUrl = url;
    }

    @Override
    public int getCount() {
        // At most three cells are shown, so a five-URL array still shows only its first three.
        return ImageUrl.length <= 3 ? ImageUrl.length : 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URL.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView imageView;
        WebView news_webview;
    }

    private Bitmap mBgBitmap = null;
    private RelativeLayout.LayoutParams para;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_gridimage_items, null, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.netork_imageView_unnetwork);
            // Sizing runs only for a newly inflated cell, so a recycled cell keeps the margins
            // chosen for the position it was first made for.
            resetMultiImagesize(holder.imageView, position);

            holder.news_webview = (WebView) convertView.findViewById(R.id.news_webview);
            holder.news_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            resetWebviewSize(context, holder.news_webview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is true for every position the grid asks for, since getCount never exceeds three.
        if (position < 3) {
            holder.news_webview.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            AsynImageLoader.showImageAsyn(holder.imageView, ImageUrl[position], R.drawable.nopic);
        }
        return convertView;
    }

    private void resetWebviewSize(Context context, WebView news_webview) {
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) news_webview.getLayoutParams();
        para.height = ScreenUtil.dip2px(context, 78);
        para.width = ScreenUtil.getItemImageWidth(context);
        news_webview.setLayoutParams(para);
    }

    private void resetMultiImagesize(ImageView imageView, int postion){

        para = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The first cell gets a left margin of a fifth of 20dp in pixels and the third cell a
        // right margin of a quarter. If dip2px(20) returns 40, that is 8 and 10 pixels. Every cell
        // is 78dp high and takes its width from ScreenUtil.
        if(postion == 0){
            para.setMargins(ScreenUtil.dip2px(context, 20) / 5, 0, 0, 0);
        }

        if(postion == 2){
            para.setMargins(0, 0, ScreenUtil.dip2px(context, 20) / 4, 0);
        }
        para.height = ScreenUtil.dip2px(context, 78);
        para.width = ScreenUtil.getItemImageWidth(context);
        imageView.setLayoutParams(para);

    }
}
