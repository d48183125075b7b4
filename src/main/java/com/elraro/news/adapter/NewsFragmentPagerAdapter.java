package com.elraro.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pager over a fixed list of fragments; the same adapter as NewsDetailPagerAdapter under the name
 * the headline screens use.
 */
public class NewsFragmentPagerAdapter extends NewsDetailPagerAdapter {

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
