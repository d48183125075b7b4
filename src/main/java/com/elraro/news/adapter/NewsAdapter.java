/*
 * Supplies news rows to a list. Each row wraps a NewsListItemView for one NewsInfo inside a padded
 * RelativeLayout. Rows are cached by news id in conterViewObj and reused only while the item is
 * unread, so read items get a fresh row each time the list redraws. The SectionIndexer methods map
 * between sections and list positions through mPositions, which the constructor creates empty.
 */
package com.elraro.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elraro.news.R;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.view.NewsListItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义适配器
 */
@SuppressWarnings("rawtypes")
public class NewsAdapter extends BaseAdapter implements SectionIndexer {
	
    ArrayList<NewsInfo> newsList;
    private String newsCategory;
    
    private NewsInfo newsInfo;
    /**
     * Maps a news id to the row last built for it; getView replaces entries and nothing in this
     * class removes them.
     */
    private HashMap<String, View> conterViewObj=new HashMap<String, View>();
    LayoutInflater inflater = null;
    private List<String> mSections;  
    private List<Integer> mPositions; 
    Activity activity;
    //缓存图片
    DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
    
    public NewsAdapter(Activity activity, ArrayList<NewsInfo> newsList1,
			String newsCategory1) {
        this.activity = activity;
        this.newsList = newsList1;
        this.newsCategory = newsCategory1;
        inflater = LayoutInflater.from(activity);  
    	initDateHead();
    }
    private void initDateHead() {
        this.mSections = new ArrayList<String>();
        this.mPositions = new ArrayList<Integer>();
	}
    public int getCount() {
    	if(newsList==null)
    		return 0;
        return newsList.size();
    }
    public NewsInfo getItem(int position) {
    	if(newsList==null||newsList.size()==0)
    		return null;
        return newsList.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        // 给每个listViewItem分配一个RelativeLayout布局
        newsInfo = newsList.get(position) ;
        View mView=null;
       // convertView is not used; the id cache decides reuse instead. An unread item with a cached
       // row gets that row back, while a read item or a first-seen item gets a new row that
       // replaces the cache entry.
       if(conterViewObj.containsKey(newsInfo.getId())&&!newsInfo.isRead())
       {
    	   mView=conterViewObj.get(newsInfo.getId());
       }else{
       	RelativeLayout mRelativeLayout=new RelativeLayout(activity);
       	mRelativeLayout.setPadding(0, 17, 0, 0);
    	   NewsListItemView  mListItemView=new NewsListItemView(activity,newsInfo,newsCategory,newsList);
   		// -1 is MATCH_PARENT for both width and height.
   		RelativeLayout.LayoutParams mlp= new RelativeLayout.LayoutParams(-1,-1);
   		mlp.addRule(RelativeLayout.BELOW,R.id.item_textview);
   		mlp.leftMargin=8;
   		mlp.rightMargin=8;
   		mlp.topMargin=8;
   		mlp.bottomMargin=8;
   		mRelativeLayout.addView(mListItemView,mlp);
   		conterViewObj.put(newsInfo.getId(), mRelativeLayout);
   		mView=mRelativeLayout;
       }
        return mView;
    }
	public Object[] getSections() {
		 return mSections.toArray(); 
	}
	@Override 
	public int getPositionForSection(int section) { 
		// A section outside the list gives -1 rather than an index error.
		if(section>=0&&section<mPositions.size())
		 return mPositions.get(section); 
		else 
		 return -1;
	} 
	
	@Override
	public int getSectionForPosition(int position) {
		int index;
		if(position>=0&&position<getCount())
	    {
	    	//系统自带得二分法方法 
		    index=Arrays.binarySearch(mPositions.toArray(),position);  
	        // A miss returns -(insertion point)-1, and -index-2 turns that into the section that
	        // starts just before position. With mPositions [0,5,9] and position 7, binarySearch
	        // gives -3, so index is 1, the section starting at 5. With mPositions empty the result
	        // is -1.
	        if (index < 0) {  
		            index = -index - 2;  
		    } 
	    }else
	    {
	    	index=-1;
	    }  
		return index;
	} 
	/**
	 * notifyDataSetChanged makes the list call getView again, which rebuilds the rows for read
	 * items.
	 */
	public void refreshColor() {
		notifyDataSetChanged();
	}  
}
