/*
 * Hosts three news tabs: a ViewPager joined to a PagerSlidingTabStrip. For each position the
 * adapter creates a PtrFragment with that tab's data URL. The views are found when the layout is
 * inflated. The adapter and tab strip are attached in onActivityCreated, once the view exists.
 */
package com.elraro.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.elraro.news.R;
import com.elraro.news.dao.ICityDao;
import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;
import com.elraro.news.view.PagerSlidingTabStrip;

import java.net.URLEncoder;

public class MainFragment extends BaseFragment  {
	
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabStrip;
	/**
	 * The tab titles are in position order. getCount and getPageTitle both read this array, so its
	 * length sets the page count at three.
	 */
	public static final String[] TITLES = {"热点","滚动","本地"};
	
	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@Override
	public View initViewFromXml(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_viewpager);
		mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.psts_tab_strip);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager()));
		// The limit is the page count minus one, so 3 - 1 = 2, and all three tab fragments stay
		// alive while the user swipes between them.
		mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount()-1);
		mTabStrip.setViewPager(mViewPager);
	}
	
	class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int postion) {
			// Position 0 and any unexpected position both fall back to the hot-news URL.
			String url = "http://news.example/proxy/news/channels_picnews_4_app.jsp";
			switch (postion) {
			case 0:
				url = "http://news.example/proxy/news/channels_picnews_4_app.jsp";
				break;
			case 1:
				url = "http://news.example/proxy/news/gd_news_4_app.jsp";
				break;
			case 2:
				// FragmentPagerAdapter calls getItem only when it first creates the fragment, so
				// the local URL takes the city that is selected at that moment.
				url = getNativeNewsDataUrl();
				break;
			default:
				break;
			}
			return PtrFragment.newInstance(url);
		}
		
		private String getNativeNewsDataUrl() {
			ICityDao cityDao = new CityDaoImpl(new DBHelper(getActivity()));
			CityItem selectedCity = cityDao.getSelectedCity();
			// This default city name is used when the database has no selected city. The name is
			// URL-encoded into the city parameter.
			String cityName = "北京";
			if(selectedCity!=null) {
				cityName = selectedCity.getCityName();
			}
			return "http://news.example/proxy/news/local_news_4_app.jsp?pagesize=10&city="
					+ URLEncoder.encode(cityName);
		}

		@Override  
		public int getCount() {  
			return TITLES.length;  
        }
		
		@Override  
		public CharSequence getPageTitle(int position) {  
			return TITLES[position];  
        }
		
	}
	
}
