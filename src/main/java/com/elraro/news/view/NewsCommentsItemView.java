/*
 * Builds one row of a comment list by inflating the comment_list_item layout into itself and
 * filling its avatar, nickname, time and text views from the NewsCommentsInfo given at
 * construction. The constructor's order matters: the layout is added before initView so
 * findViewById can reach its children, and initView runs before initData so the view fields are
 * set when data is written into them.
 */
package com.elraro.news.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 评论列表View 
 */
public class NewsCommentsItemView extends LinearLayout  implements View.OnClickListener  {
	private Context context;
	private View view;
	/**
	 * 用户头像 用户昵称 评论时间 用户评论
	 */
	private CircleImageView comment_users_image;
	private TextView users_names;
	private TextView comment_datatime;
	private TextView users_comment;
	
	private NewsCommentsInfo newsCommentsInfo;
	private int mCurrentPage;
	
	public NewsCommentsItemView(Context context, NewsCommentsInfo newsCommentsInfo){
		super(context);
		this.context = context;
		this.newsCommentsInfo = newsCommentsInfo;
		mCurrentPage = 1;
		view = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initView();
		initData();
	}
	private void initData() {
		// A null info leaves every child showing whatever the layout defines.
		if(newsCommentsInfo!=null){
			if(!TextUtils.isEmpty(newsCommentsInfo.getPhoto())){
				// The avatar URL loads asynchronously, with the nav_menu drawable passed alongside
				// it; an empty URL sets that drawable directly.
				AsynImageLoader.showImageAsyn(comment_users_image, newsCommentsInfo.getPhoto(), R.drawable.nav_menu);
			}else{
				comment_users_image.setImageResource(R.drawable.nav_menu);
			}
			if(!TextUtils.isEmpty(newsCommentsInfo.getNickName())){
				users_names.setText(newsCommentsInfo.getNickName());
			}else{
				// A missing nickname falls back to a fixed generic name, so the name view is never
				// blank.
				users_names.setText("网友");
			}
			// An empty date or empty content skips the setter and leaves that view as inflated.
			if(!TextUtils.isEmpty(newsCommentsInfo.getDate())){
				getShowTime(newsCommentsInfo.getDate());
			}
			if(!TextUtils.isEmpty(newsCommentsInfo.getContent())){
				users_comment.setText(newsCommentsInfo.getContent());
			}
		}
		
	}
	
	private void initView() {
		comment_users_image = (CircleImageView)findViewById(R.id.comment_users_image);
		users_names = (TextView)findViewById(R.id.users_names);
		comment_datatime = (TextView)findViewById(R.id.comment_datatime);
		users_comment = (TextView)findViewById(R.id.users_comment);

	}
	@Override
	public void onClick(View v) {
	}
	  @SuppressLint("SimpleDateFormat")
	public void getShowTime(String date){
		 // The input must match this pattern exactly, including milliseconds and a numeric zone
		 // offset such as +0800; the output drops both and is rendered in the device's default
		 // time zone.
		 String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		  String format_out = "yyyy-MM-dd HH:mm:ss";
		  SimpleDateFormat sdf = new SimpleDateFormat(format);
	        try {
				Date time =  sdf.parse(date);
				SimpleDateFormat sdf1 = new SimpleDateFormat(format_out); 
				comment_datatime.setText(sdf1.format(time).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}	      
	 }
}
