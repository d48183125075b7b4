/*
 * Shows up to three images from imgSids as fixed-size ImageViews in a grid, loading each
 * asynchronously with nopic as the placeholder. The cell size is worked out once in the
 * constructor from the screen width and applied to every view createImageView builds.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elraro.news.R;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.ScreenUtil;

public class ImageGridAdapter extends BaseAdapter {

    private String[] imgSids;
    private int imageWidht, imageHeight;
    private Context context;

    public ImageGridAdapter(Context context, String[] imgSids) {
        this.context = context;
        this.imgSids = imgSids;
        // Splits the screen width minus 30dp over three columns: on a 1080px screen where dip2px
        // gives 90px for 30dp, each cell is (1080 - 90) / 3 = 330px wide, with height fixed at
        // 80dp.
        imageWidht = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 30))
                / 3;
        imageHeight = ScreenUtil.dip2px(context, 80);
    }

    @Override
    public int getCount() {
        // Caps the count at three: an array of 5 ids yields 3 cells, one of 2 yields 2.
        return imgSids.length > 2 ? 3 : imgSids.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the image id at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ImageView imageView;
        if (cv == null) {
            imageView = createImageView(context);
            cv = imageView;
        } else {
            // Recycled views are always ImageViews made by createImageView, so the cast holds.
            imageView = (ImageView) cv;
        }
        AsynImageLoader.showImageAsyn(imageView, imgSids[position], R.drawable.nopic);
        return cv;
    }

    public ImageView createImageView(Context c) {
        ImageView imageView = new ImageView(c);
        // AbsListView.LayoutParams is the params type children of an AbsListView such as GridView
        // expect.
        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
                imageWidht, imageHeight);
        imageView.setLayoutParams(params);
        imageView.setFocusable(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
