/*
 * Loads a news item's or joke's short comments off the main thread and turns them into one titled
 * section of at most five comments, plus an optional more-entry, in the shared section list that
 * the MixDetailAdapter draws. After each load it starts the next section loader (recommended news,
 * hot news or hot jokes), which adds its section after the comments. Each constructor fills only
 * the fields one path needs, so callers must pair a constructor with its matching method. The
 * refreshCommends handler writes a comment count into the two text views set by the third
 * constructor.
 */
package com.elraro.news.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ADInfo;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.util.AppConfig;

import java.util.ArrayList;

/**
 * 新闻超短评论
 */
public class NewsShortCommentsView {
    private final Activity mActivity;
    private MixDetailAdapter mixDetailAdapter;
    private int mPage = 1;
    /**
     * Shared with the adapter by reference through the constructors, so clearing or adding here
     * changes what the list shows once notifyDataSetChanged runs.
     */
    public ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    private NewsInfo newsInfo;
    private ADInfo adInfo;
    private TextView totalcomment_num;
    private TextView comment_number;
	ListView mListView;
	private ImageView ad_image;
	private JokeInfo jokeInfo;
	/**
	 * Joke path: sets jokeInfo and mListView for refreshJokeComments, while newsInfo, ad_image,
	 * adInfo and both text views stay null.
	 */
	public NewsShortCommentsView(Activity mActivity,MixDetailAdapter mixDetailAdapter,ArrayList<NewsTypeModel> newsTypeModelsList,JokeInfo jokeInfo,ListView mListView) {
        this.mActivity = mActivity;
        mPage = 1;
        this.mixDetailAdapter = mixDetailAdapter;
        this.newsTypeModelsList = newsTypeModelsList;
        this.jokeInfo = jokeInfo;
        this.mListView = mListView;
    }
	
	/**
	 * Recommend path: keeps ad_image and adInfo for the RecommendNewsView started after loading,
	 * but sets no list view and no count views.
	 */
	public NewsShortCommentsView(Activity mActivity,MixDetailAdapter mixDetailAdapter,ArrayList<NewsTypeModel> newsTypeModelsList,NewsInfo newsInfo,ImageView ad_image,ADInfo adInfo) {
        this.mActivity = mActivity;
        mPage = 1;
        this.mixDetailAdapter = mixDetailAdapter;
        this.newsTypeModelsList = newsTypeModelsList;
        this.newsInfo = newsInfo;
        this.ad_image = ad_image;
        this.adInfo = adInfo;
    }
	
    /**
     * Comment-count path: the only constructor that sets totalcomment_num and comment_number,
     * which the refreshCommends handler writes to.
     */
    public NewsShortCommentsView(Activity mActivity,MixDetailAdapter mixDetailAdapter,ArrayList<NewsTypeModel> newsTypeModelsList,NewsInfo newsInfo,TextView totalcomment_num,ListView mListView,TextView comment_number) {
        this.mActivity = mActivity;
        mPage = 1;
        this.mixDetailAdapter = mixDetailAdapter;
        this.newsTypeModelsList = newsTypeModelsList;
        this.newsInfo = newsInfo;
        this.totalcomment_num = totalcomment_num;
        this.mListView = mListView;
        this.comment_number = comment_number;
    }

    
    /**
     * Fetches comments for newsInfo on a background thread, handing the caller's handler to the
     * fetch. It then rebuilds the comment section and starts recommended news with the given list
     * view, which hides the field of the same name.
     */
    public void refreshComments(final Handler refreshCommends,final ListView mListView) {

        new AsyncTask<String, Void, ArrayList<ListItemInfo>>() {

            @Override
            protected ArrayList<ListItemInfo> doInBackground(String... params) {
                ArrayList<ListItemInfo> commentsShortInfostList = new ArrayList<ListItemInfo>();
                ArrayList<ListItemInfo> generCommentsList = new ArrayList<ListItemInfo>();
                ListItemInfo generComment;     //用于存放评论返回的对象
                // Passes 1 and 6 before the handler. The post step shows at most five items, so a
                // sixth result is what turns on the more-entry.
                ArrayList<NewsCommentsInfo> newsCommentList = TopNewsProcess.getNewsComment(
                        newsInfo.getId(), newsInfo.getIndex(), "news", 1, 6, refreshCommends);
                for(int i=0;i<newsCommentList.size();i++){
                	generComment = ListItemInfo.generate(newsCommentList.get(i));
                	generCommentsList.add(generComment);
                }
                
                return generCommentsList;
            }

            @Override
            protected void onPostExecute(ArrayList<ListItemInfo> commentsShortList) {
                // An empty result leaves the old sections in place, and the recommend load below
                // still runs either way.
                if (commentsShortList != null && commentsShortList.size() > 0) {
                    // Clearing first drops every earlier section, so the comment section becomes
                    // the first one and the follow-up loader adds its section after it.
                    newsTypeModelsList.clear();
                    NewsTypeModel newsTypeModel = new NewsTypeModel("评论");
                    // Trace: 7 results give items 0 to 4 marked NewsComment plus one
                    // HasMoreComment entry. 3 results give three items and no more-entry. The
                    // fetched items themselves are relabelled.
                    for (int i = 0; i < commentsShortList.size(); i++) {
                    	if(i<5){
	                        ListItemInfo comment = new ListItemInfo();
	                        comment = commentsShortList.get(i);
	                        comment.setNewsRelation(AppConfig.NewsComment);
	                        newsTypeModel.addItem(comment);
                    	}
                    }
                    if (commentsShortList.size() > 5) {

                        // An item with only its relation set, appended after the five comments as
                        // a marker that more exist.
                        ListItemInfo moreComment = new ListItemInfo();
                        moreComment.setNewsRelation(AppConfig.HasMoreComment);
                        newsTypeModel.addItem(moreComment);

                    }
                    newsTypeModelsList.add(newsTypeModel);
                    mixDetailAdapter.notifyDataSetChanged();
                    mPage++;
                }
                // Started after the comment section is in place, so recommended news comes after
                // it; it receives the ad fields from the second constructor.
                RecommendNewsView recommendNewsView = new RecommendNewsView(mActivity, mixDetailAdapter, newsTypeModelsList, newsInfo,ad_image,adInfo, mListView);
                recommendNewsView.loadRecommendNews(
                        AppConfig.LOAD_MORE_HOTNEWS);	

            }
        }.execute();
    }
    
    /**
     * Read only by the no-argument refreshComments: true sends the follow-up load to HotNewsView,
     * false to RecommendNewsView. It defaults to false.
     */
    private boolean isBigFlag = false;
    
    public void setBigFlag(boolean isBigFlag){
    	this.isBigFlag = isBigFlag;
    }
    
    /**
     * Same flow as refreshComments, but keyed by jokeInfo's id with "nnews" in place of the news
     * index, and followed by hot jokes instead of recommended news.
     */
    public void refreshJokeComments(final Handler refreshCommends) {

        new AsyncTask<String, Void, ArrayList<ListItemInfo>>() {

            @Override
            protected ArrayList<ListItemInfo> doInBackground(String... params) {
                ArrayList<ListItemInfo> commentsShortInfostList = new ArrayList<ListItemInfo>();
                ArrayList<ListItemInfo> generCommentsList = new ArrayList<ListItemInfo>();
                ListItemInfo generComment;     //用于存放评论返回的对象
                ArrayList<NewsCommentsInfo> newsCommentList = TopNewsProcess.getNewsComment(
                        jokeInfo.getId(), "nnews", "news", 1, 6, refreshCommends);
                for(int i=0;i<newsCommentList.size();i++){
                	generComment = ListItemInfo.generate(newsCommentList.get(i));
                	generCommentsList.add(generComment);
                }
                
                return generCommentsList;
            }

            @Override
            protected void onPostExecute(ArrayList<ListItemInfo> commentsShortList) {
                if (commentsShortList != null && commentsShortList.size() > 0) {
                    newsTypeModelsList.clear();
                    NewsTypeModel newsTypeModel = new NewsTypeModel("评论");
                    for (int i = 0; i < commentsShortList.size(); i++) {
                    	if(i<5){
	                        ListItemInfo comment = new ListItemInfo();
	                        comment = commentsShortList.get(i);
	                        comment.setNewsRelation(AppConfig.NewsComment);
	                        newsTypeModel.addItem(comment);
                    	}
                    }
                    if (commentsShortList.size() > 5) {

                        ListItemInfo moreComment = new ListItemInfo();
                        moreComment.setNewsRelation(AppConfig.HasMoreComment);
                        newsTypeModel.addItem(moreComment);

                    }
                    newsTypeModelsList.add(newsTypeModel);
                    mixDetailAdapter.notifyDataSetChanged();
                    mPage++;
                }
                
                // Runs after the joke comment section is built, whether or not any comments came
                // back.
                HotJokeView hotjokeView = new HotJokeView(mActivity, mixDetailAdapter, newsTypeModelsList, mListView, newsInfo);
                hotjokeView.getHotJoke();

            }
        }.execute();
    }

    /**
     * Uses this object's own refreshCommends handler and guards against a null or empty fetch by
     * returning an empty list, so the post step then only starts the follow-up loader.
     */
    public void refreshComments() {
        new AsyncTask<String, Void, ArrayList<ListItemInfo>>() {
            @Override
            protected ArrayList<ListItemInfo> doInBackground(String... params) {
                ArrayList<ListItemInfo> commentsShortInfostList = new ArrayList<ListItemInfo>();
                ArrayList<ListItemInfo> generCommentsList = new ArrayList<ListItemInfo>();
                ListItemInfo generComment;     //用于存放评论返回的对象
                ArrayList<NewsCommentsInfo> newsCommentList = TopNewsProcess.getNewsComment(
                        newsInfo.getId(), newsInfo.getIndex(), "news", 1, 6, refreshCommends);
                if(newsCommentList != null && newsCommentList.size() > 0){
                	for(int i=0;i<newsCommentList.size();i++){
	                	generComment = ListItemInfo.generate(newsCommentList.get(i));
	                	generCommentsList.add(generComment);
                	}
                }
                
                return generCommentsList;
            }

            @Override
            protected void onPostExecute(ArrayList<ListItemInfo> commentsShortList) {
                if (commentsShortList != null && commentsShortList.size() > 0) {
                    newsTypeModelsList.clear();
                    NewsTypeModel newsTypeModel = new NewsTypeModel("热门评论");
                    for (int i = 0; i < commentsShortList.size(); i++) {
                    	if(i<5){
	                        ListItemInfo comment = new ListItemInfo();
	                        comment = commentsShortList.get(i);
	                        comment.setNewsRelation(AppConfig.NewsComment);
	                        newsTypeModel.addItem(comment);
                    	}
                    }
                    if (commentsShortList.size() > 5) {

                        ListItemInfo moreComment = new ListItemInfo();
                        moreComment.setNewsRelation(AppConfig.HasMoreComment);
                        newsTypeModel.addItem(moreComment);

                    }
                    newsTypeModelsList.add(newsTypeModel);
                    mixDetailAdapter.notifyDataSetChanged();
                    mPage++;
                }
                
                // The choice is made when the load finishes, so setBigFlag may be called at any
                // time before then.
                if(isBigFlag){
                	    HotNewsView hotView = new HotNewsView(mActivity, mixDetailAdapter, newsTypeModelsList,mListView, newsInfo);
                        hotView.loadHotNewsAsync();
                }else{
	                RecommendNewsView recommendNewsView = new RecommendNewsView(mActivity, mixDetailAdapter, newsTypeModelsList, newsInfo,ad_image,adInfo, mListView);
	                recommendNewsView.loadRecommendNews(
	                        AppConfig.LOAD_MORE_HOTNEWS); 
                }

            }
        }.execute();
    }
   
    /**
     * Created as a field initializer, so it binds to the thread that builds this object. Only what
     * == 2 is handled, with msg.obj expected to hold an Integer count; other codes are ignored.
     */
    public Handler refreshCommends = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int commentcount = (Integer) msg.obj;
                    if (commentcount > 0) {
                    	// Example: a count of 12 shows "评论 12"; zero or less shows the bare label.
                    	totalcomment_num.setText(String.valueOf("评论") + " " + commentcount);
                    } else {
                    	totalcomment_num.setText("评论");
                    }
                    setCommentNumber(commentcount);
                    break;
            }

        }
    };
    
    /**
     * Shows the count as a badge when positive and otherwise hides it with GONE so it takes no
     * layout space; for example, 0 clears the text and removes the view.
     */
    private void setCommentNumber(int count){
        if (count > 0) {
       	     comment_number.setText(""+count);
             comment_number.setVisibility(View.VISIBLE);
        } else {
       	     comment_number.setText("");
             comment_number.setVisibility(View.GONE);
        }
   }
     
   
}
