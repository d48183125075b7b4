/*
 * Shows one joke, passed in the intent's extras under "jokeInfo", inside a three-page ViewPager.
 * Three JokeDetailItemView pages are created in the order previous, center, next, and only the
 * center page is filled with data; the pager moves to index 1 when a joke was supplied. The
 * adapter reports every item as POSITION_NONE, so the notifyDataSetChanged call in onResume makes
 * the pager rebuild all pages each time the activity resumes.
 */
package com.elraro.news.ui;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.news.R;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.util.MyProgressDialog;
import com.elraro.news.view.JokeDetailItemView;

import flyn.Eyes;

import java.util.ArrayList;

public class JokeDetailsActivity extends BaseActivity
{
    SharedPreferences preferences;
    private ViewPager viewPager;
    JokeInfo joke;
    ArrayList<JokeInfo> nearJokeInfosList=new ArrayList<>();
    ArrayList<JokeDetailItemView> pageViewList = new ArrayList<JokeDetailItemView>();

    ViewPagerAdapter pagerAdapter;
    ProgressDialog progressDialog;

    private JokeInfo jokeInfo_byIntent;
    JokeInfo centerJokeInfo;

    private ArrayList<String> mImageUrls = new ArrayList<String>();

    /**
     * Action name placed into the IntentFilter built in onCreate.
     */
    private static final String ACTION = "com.joke.broadcast.CommentBroadCast";

    /**
     * Used for Html parsing: it records each image source in mImageUrls and returns null, so no
     * drawable is supplied for any image.
     */
    Html.ImageGetter myImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            mImageUrls.add(source);
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joke_details);


        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        progressDialog = MyProgressDialog.getInstance(this);
        // The starting intent must carry extras, since getExtras is dereferenced without a null
        // check.
        jokeInfo_byIntent = (JokeInfo) getIntent().getExtras().getSerializable("jokeInfo");

        viewPager = (ViewPager) findViewById(R.id.myViewPager);
        JokeDetailItemView centerView = new JokeDetailItemView(this);
        JokeDetailItemView preView = new JokeDetailItemView(this);
        JokeDetailItemView nextView = new JokeDetailItemView(this);

        // List order sets the page index, 0 previous, 1 center and 2 next, which is why
        // setCurrentItem(1) shows the center joke.
        pageViewList.add(preView);
        pageViewList.add(centerView);
        pageViewList.add(nextView);

        pagerAdapter = new ViewPagerAdapter(pageViewList);
        viewPager.setAdapter(pagerAdapter);

        centerJokeInfo = jokeInfo_byIntent;

        // Runs even when centerJokeInfo is null; in that case the pager stays on index 0, the
        // previous page, which has no data.
        centerView.initData(centerJokeInfo);
        if(centerJokeInfo != null)
        {
            viewPager.setCurrentItem(1);

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ACTION);
        }

    }


    @Override
    protected void onResume() {

        super.onResume();

        // Because getItemPosition returns POSITION_NONE, this drives destroyItem and
        // instantiateItem for each page again.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    class ViewPagerAdapter extends PagerAdapter {

        ArrayList<JokeDetailItemView> lstView;

        public ViewPagerAdapter(ArrayList<JokeDetailItemView> listViews) {
            lstView = listViews;
        }

        /**
         * Only swaps the list reference; notifyDataSetChanged is still needed before the pager
         * shows the new pages.
         */
        public void resetData(ArrayList<JokeDetailItemView> listViews)
        {
            lstView = listViews;
        }

        @Override
        public int getCount() {
            return lstView.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes each data-set change re-create all pages instead
            // of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so an identity check matches the object returned by
            // instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A view can have only one parent, so a page still attached from an earlier
            // instantiation is detached first; otherwise addView would throw
            // IllegalStateException.
            if(lstView.get(position).getParent() != null)
            {
                ViewGroup vp = (ViewGroup) lstView.get(position).getParent();
                vp.removeView(lstView.get(position));
            }

            container.addView(lstView.get(position));
            return lstView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is found again by position in the same list, and the object argument is not
            // used.
            container.removeView(lstView.get(position));
        }
    }

}
