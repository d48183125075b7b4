/*
 * Shows the video channels as a scrolling row of radio buttons above a ViewPager, with one
 * VideoListFragment page per channel name from getVideoStrList. Button ids are the page index plus
 * one, which lets the two listeners translate between them. A swipe checks the matching button, a
 * check moves the pager, and when both already agree the button is centred in the scroll row.
 * initTabColumn rebuilds names, pages and buttons together, so their indexes always match.
 */
package com.elraro.news.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elraro.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * 视频频道
 */
public class VideoFragment extends Fragment {

    private static final String TAG = "VideoFragment";

    private RadioGroup mTabContent;
    private HorizontalScrollView mHoriontalScrollView;
    private ViewPager mViewPager;
    private MyFragmentSateAdapter mAdapetr;

    /**
     * Channel names, index-aligned with fragments and with the buttons in mTabContent.
     */
    private List<String>videoData = new ArrayList<>();
    /**
     * Page fragments built up front in initTabColumn; the adapter serves them by index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public VideoFragment() {
        // Required empty public constructor
    }

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_video, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mHoriontalScrollView = view.findViewById(R.id.horizontal_scrollView);
        mTabContent = view.findViewById(R.id.tab_content);
        mViewPager = view.findViewById(R.id.video_pager);
        // Checking the button re-enters onCheckedChanged, where the pager already sits on
        // checkedId-1, so that path ends in scrollTab and a swipe also centres its tab.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                RadioButton radioButton = (RadioButton) mTabContent.getChildAt(position);
                if(!radioButton.isChecked()) {
                    radioButton.setChecked(true);
                }else if(radioButton.isChecked()) {
                    scrollTab(position);
                }
            }
        });
        mTabContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // A new id such as 3 moves the pager to page 2; if the pager is already there,
                // e.g. after a swipe or a tap on the checked tab, only the scroll is adjusted. An
                // id of -1, sent when the group clears, leads to scrollTab(-2), which matches no
                // button.
                if(checkedId > 0 && mViewPager.getCurrentItem() != checkedId-1) {
                    mViewPager.setCurrentItem(checkedId-1);
                }else {
                    // 当点击已经选中的Tab时,使得其居中显示
                    scrollTab(checkedId - 1);
                }
            }
        });

        initTabColumn();
    }



    /**
     * 初始化表的栏目RadioButton
     */
    private synchronized void initTabColumn(){
        List<String> currentNewsTag = getVideoStrList();
        /**
         * 根据视频频道列表创建ViewPager中的可以滑动的频道内容项
         */
        videoData.clear();
        videoData.addAll(currentNewsTag);
        // Clears the old buttons and pages first so a repeat call does not append duplicates; the
        // adapter is then replaced with one over the new list.
        mTabContent.removeAllViews();
        fragments.clear();
        int count = videoData.size();
        for (int i =0; i<count; i++){
            String name = videoData.get(i);
            Fragment ft = createFragment(i, name);
            fragments.add(ft);
            RadioButton radioButton = createRadioButton(i, name);
            // The first channel starts checked, matching the pager's initial page 0.
            if (i==0){
                radioButton.setChecked(true);//默认第一个频道选中
            }
            mTabContent.addView(radioButton);
        }
        // Child fragment manager, so the pages belong to this fragment rather than the hosting
        // activity.
        mAdapetr = new MyFragmentSateAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapetr);
    }

    private void scrollTab(int position) {
        RadioButton radio ;
        int childCount = mTabContent.getChildCount();
        for (int i=0; i<childCount; i++){
            radio = (RadioButton) mTabContent.getChildAt(i);
            if (position==i) {
                int radioWidth = radio.getMeasuredWidth();
                int left = radio.getLeft();
                int widthScreen = mHoriontalScrollView.getMeasuredWidth();
                // Centres the tab: with left 600, width 120 and a 1080-wide scroll view,
                // newScrollX is 600 + (120 - 1080) / 2 = 120, putting the tab's centre at 660, the
                // middle of the visible 120..1200 span.
                int newScrollX = left + (radioWidth - widthScreen) / 2;
                // 滚动使选中的Tab居中
                mHoriontalScrollView.scrollTo(newScrollX, 0);
                break;
            }

        }

    }

    /**
     * 根据初始项创建相对应的得fragment项
     */
    private Fragment createFragment(int position,String name) {

        return VideoListFragment.newInstance(name);
    }

    /**
     * 根据初始项创建可选择的RadioButton
     */
    private RadioButton createRadioButton(int position, String name) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(
                R.layout.item_radio, mTabContent, false);
        radioButton.setText(name);
        radioButton.setGravity(Gravity.CENTER);
        // Ids start at 1, so position 0 gets id 1; onCheckedChanged subtracts 1 to get back the
        // page.
        radioButton.setId(position + 1);
        return radioButton;
    }

    /**
     * pager适配器.
     */
    private class MyFragmentSateAdapter extends FragmentStatePagerAdapter {

        public MyFragmentSateAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is the list size, so with an empty list the pager requests no position and
            // the null branch is not reached.
            return fragments.size()>0? fragments.get(position):null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Fixed list of fifteen channel names; the order here is the order of tabs and pages.
     */
    public List<String> getVideoStrList() {
        List<String> tempData = new ArrayList<>();
        tempData.add("热点");
        tempData.add("搞笑");
        tempData.add("娱乐");
        tempData.add("美食");
        tempData.add("两性");
        tempData.add("游戏");
        tempData.add("体育");
        tempData.add("时尚");
        tempData.add("生活");
        tempData.add("科技");
        tempData.add("汽车");
        tempData.add("军事");
        tempData.add("健康");
        tempData.add("社会");
        tempData.add("历史");
        return tempData;
    }
}
