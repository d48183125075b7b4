/*
 * Provides a row used two ways: a section header, or a "view more comments" bar that opens
 * NewsCommentsActivity. Each constructor inflates morenews_item into the view before its init
 * method looks up children. The header constructor shows the title unless isOccupying is true. The
 * bar constructor always hides the title and either shows a styled clickable bar or, when
 * isOccupying is true, hides the bar entirely. The click passes the item id as "rid" plus an
 * "index" extra to the activity.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.ui.NewsCommentsActivity;

/**
 * 相关推荐 
 */
public class NewsRelevantColumn extends LinearLayout {
	private Context context;
	private View view;
	/**
	 * 相关推荐 标题
	 */
	private TextView recommendnews_title;
	private TextView check_more_comment;
	private RelativeLayout check_more_comment_rel;
	
	public NewsRelevantColumn(Context context,String newstitleName,boolean isOccupying){
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.morenews_item, null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initView(newstitleName, isOccupying);
	}
	public NewsRelevantColumn(Context context,final NewsInfo newsInfo,final JokeInfo jokeInfo,boolean isOccupying){
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.morenews_item, null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initPublishView(newsInfo,jokeInfo,isOccupying);
	}
	/**
	 * 初始化相关新闻视图
	 * @param newstitleName 标题
	 * @param isOccupying 是否占位
	 */
	public void initView(String newstitleName,boolean isOccupying) {
		recommendnews_title = (TextView)findViewById(R.id.recommendnews_title);
		recommendnews_title.setText(newstitleName);
		// GONE rather than INVISIBLE, so an occupying header takes no space.
		if(isOccupying){
			recommendnews_title.setVisibility(View.GONE);
		}else{
			recommendnews_title.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 初始化查看更多评论View
	 * @param newsInfo 新闻数据源
	 * @param jokeInfo 笑话数据源
	 * @param isOccupying 是否占位
	 */
	public void initPublishView(final NewsInfo newsInfo,final JokeInfo jokeInfo,boolean isOccupying){
		recommendnews_title = (TextView)findViewById(R.id.recommendnews_title);
		// In bar mode the title is hidden unconditionally, whatever isOccupying is.
		recommendnews_title.setVisibility(View.GONE);
		check_more_comment_rel =  (RelativeLayout)findViewById(R.id.check_more_comment_rel);
		check_more_comment = (TextView)findViewById(R.id.check_more_comment);
		if(!isOccupying){
			check_more_comment.setText("点击查看更多");
			// Styling is applied in code after the text is set; setPadding takes pixels, so the 5
			// is not density-scaled.
			check_more_comment.setTextAppearance(getContext(), R.style.newsdetail_relevant_column);
			check_more_comment.setPadding(0,5,0,5);
			check_more_comment.setBackgroundColor(getResources().getColor(R.color.check_more_comment));
			check_more_comment.setGravity(Gravity.CENTER);
			check_more_comment_rel.setVisibility(View.VISIBLE);
			check_more_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(context, NewsCommentsActivity.class);
					// News wins when both are given; a joke always sends the fixed index "nnews";
					// if both are null the activity starts with no extras.
					if(newsInfo!= null){
						mIntent.putExtra("rid",newsInfo.getId());
						mIntent.putExtra("index", newsInfo.getIndex());
					}else if(jokeInfo != null){
						mIntent.putExtra("rid", jokeInfo.getId());
						mIntent.putExtra("index", "nnews");
					}
					
					// Starts from the Context passed to the constructor, captured when the
					// listener was built.
					context.startActivity(mIntent);
				}
			});
		}else{
			// Hiding the container removes the whole bar, so nothing is clickable in occupying
			// mode.
			check_more_comment_rel.setVisibility(View.GONE);
		}
	}
	
}
