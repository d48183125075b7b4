/*
 * Builds a grid from a news item's jian tags and opens the in-app search for whichever tag is
 * tapped. The constructor inflates the layout once. Each getGridView call refills the shared tag
 * list, sets a new adapter and listener, and returns the same root view.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.elraro.news.R;
import com.elraro.news.adapter.NewsTagAdapter;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.TagEntity;
import com.elraro.news.ui.SearchResultListActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsTagView {
	private List<TagEntity> channelList  = new ArrayList<TagEntity>();//频道
	private NoScrollGridView noScrollGridView;
	private Context context;
   private View convertView;
      
   public NewsTagView(Context context) {
	this.context = context;
	this.initView();
  }


	private void initView() {
		// initView runs only from the constructor, so the layout is inflated once per instance and
		// reused by every getGridView call.
		if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_tagview, null);
		}
	
		noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.fl_gridview);

	}
	
	
	public View getGridView(NewsInfo newsInfo) {
		
		 // channelList is cleared here, so a second call shows only the given item's tags.
		 // A null newsInfo gives an empty grid.
		 channelList.clear();
		 if(newsInfo!=null && newsInfo.getJianTags().length>0){
			 for(int i=0;i<newsInfo.getJianTags().length;i++){
				 TagEntity tagEntity = new TagEntity(0,newsInfo.getJianTags()[i].toString());
				 channelList.add(tagEntity);
			 }
		 }
		 
		 NewsTagAdapter newsTagAdapter = new NewsTagAdapter(context, channelList);
		 noScrollGridView.setAdapter(newsTagAdapter);
		 // The listener reads channelList when a tag is tapped, so the position is always resolved
		 // against the tags from the latest call.
		 noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {		
								Intent intent = new Intent(context,SearchResultListActivity.class);
								intent.putExtra("searchKeyWord",channelList.get(position).getName());
								context.startActivity(intent);
						}
				});
			return convertView;
	  }
}
