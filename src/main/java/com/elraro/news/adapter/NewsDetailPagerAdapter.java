/*
 * Backs a ViewPager of news detail fragments held in a replaceable list. setFragments removes the
 * old fragments from the FragmentManager, runs that removal at once, swaps in the new list and
 * notifies the pager. getItemPosition then lets the pager drop pages whose fragments have left the
 * list.
 */
package com.elraro.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class NewsDetailPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> newsDetailItemViewsList;
    private FragmentManager fm;

    public NewsDetailPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        newsDetailItemViewsList = fragments;
    }

    /**
     * resetData and removeItem change the list without notifying, so the caller must call
     * notifyDataSetChanged to keep the pager's count in step.
     */
    public void resetData(ArrayList<Fragment> list) {
        this.newsDetailItemViewsList = list;
    }

    @Override
    public int getCount() {
        return newsDetailItemViewsList.size();
    }

    public void removeItem(int position){
        newsDetailItemViewsList.remove(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so the same fragment object is used whenever the pager
        // builds this position.
        return newsDetailItemViewsList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // With an empty list every page is reported gone, so the pager drops them. A page whose
        // fragment is no longer in the list is reported gone too. Otherwise the base result keeps
        // pages where they are.
        return newsDetailItemViewsList == null | newsDetailItemViewsList.size() == 0
                || !newsDetailItemViewsList.contains(object) ? POSITION_NONE : super
                .getItemPosition(object);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.newsDetailItemViewsList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.newsDetailItemViewsList) {
                ft.remove(f);
            }
            ft.commit();
            // Running the transaction now makes the removals finish before notifyDataSetChanged
            // rebuilds the pages from the new list.
            fm.executePendingTransactions();
        }
        this.newsDetailItemViewsList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);

    }
}
