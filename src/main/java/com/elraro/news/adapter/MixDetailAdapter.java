/*
 * Feeds a ListView on the news detail screen from a list of NewsTypeModel groups, flattening them
 * into one run of positions where the first entry of each group is a section title and the rest
 * are ListItemInfo rows. getItemViewType sorts each row into one of ten layouts: plain, single,
 * triple or big image, video, big ad, comment, more-comments link or joke. getView then inflates
 * or recycles the matching layout, caching its child views in a ViewHolder or JokeHolder tag. Row
 * clicks stop the shared video player and then either open another screen or hand the item to the
 * GetMoreNewsCallBack set through setGetNewsCallBack. The constructor's object argument is checked
 * as NewsInfo, JokeInfo or ListItemInfo and supplies the ids and titles used by comment actions.
 */
package com.elraro.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elraro.news.R;
import com.elraro.news.bll.protocol.TopDownOperate;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.ui.AffirmComments;
import com.elraro.news.ui.IVideoNewsDetailFragment;
import com.elraro.news.ui.NewsCommentsActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.ui.NewsJokeFagment;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.CircleImageView;
import com.elraro.news.util.CommentsDataFormatUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.view.AliVideoPlayView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MixDetailAdapter extends BaseAdapter {
	private Activity activity;

	/**
	 * View type codes 0 to 9. ListView requires each returned type to lie below getViewTypeCount,
	 * which is 10, so a new type needs both a new constant and a larger count.
	 */
	private static final int FLAG_NO_IMAGE = 0;
	private static final int FLAG_SINGLE_IMAGE = FLAG_NO_IMAGE + 1;
	private static final int FLAG_MULTI_IMAGE = FLAG_NO_IMAGE + 2;
	public final static int FLAG_VIDEO = FLAG_NO_IMAGE + 3;
	private static final int FLAG_AD_BIG = FLAG_NO_IMAGE + 4;
	private static final int FLAG_TYPE_HEADER = FLAG_NO_IMAGE + 5;
	private static final int FLAG_TYPE_COMMENTS = FLAG_NO_IMAGE + 6;
	private static final int FLAG_TYPE_MORECOMMENTS = FLAG_NO_IMAGE + 7;
	private static final int FLAG_NEWS_BIG = FLAG_NO_IMAGE + 8;

	private static final int FlAG_TYPY_JOKE=FLAG_NO_IMAGE + 9;

	/**
	 * Receives the ListItemInfo of a clicked ordinary row; comviewpart only calls it when one has
	 * been set.
	 */
	public interface GetMoreNewsCallBack {
		void getDetailNewsList(ListItemInfo item);
	}

	/**
	 * Groups of rows. The positions of each group follow those of the group before it, so an index
	 * is found by subtracting the sizes of earlier groups.
	 */
	private List<NewsTypeModel> mList;
	private LayoutInflater mInflater;

	/**
	 * Size of one thumbnail in the single and three-image layouts, computed once in the
	 * constructor from the screen width.
	 */
	private int imageWidth;
	private int imageHeight;

	/**
	 * Content the detail screen is about. Comment replies and the more-comments link read its id,
	 * index, title or video URL after an instanceof check, and any other type falls back to an
	 * empty title or no extras.
	 */
	private Object object;
	private GetMoreNewsCallBack mGetMoreNewsCallBack;

	protected SharedPreferences mPreferences;

	/**
	 * One holder class serves every layout except jokes. Each getView branch fills only the fields
	 * its layout contains, so the rest stay null and the helpers that use them must only be called
	 * for matching types.
	 */
	private final class ViewHolder {
		ImageView stateImage;
		ImageView titleImg;
		ImageView multImage1;
		ImageView multImage2;
		ImageView multImage3;
		ImageView singleImage;
		ImageView adImage;
		ImageView deleteBtn;
		TextView siteSouceeTv;
		TextView timeTv;
		TextView adFlagTv;
		TextView perTimeTv;
		TextView titleTv;
		TextView upTv;
		TextView downTv;
		TextView commentTv;
		View shareTv;
		CircleImageView comment_users_image;
		TextView users_names;
		TextView comment_datatime;
		TextView users_comment;
		TextView comment_reply;
		LinearLayout detail_list_titleLin;
	}

	/**
	 * The list is kept by reference, so changes made to it by the caller show after
	 * notifyDataSetChanged.
	 */
	public MixDetailAdapter(Activity activity, List<NewsTypeModel> list, Object object) {
		this.activity = activity;
		this.mList = list;
		this.object = object;
		mInflater = LayoutInflater.from(activity);
		// Three thumbnails share the screen width less 30dp of margins, at a 3:2 aspect ratio.
		// Example: a 1080 px screen at 3x density loses 90 px, leaving 990, so each image is 330
		// px wide and 330*6/9 = 220 px high with integer division.
		int margin = ScreenUtil.dip2px(activity, 30);
		int width = ScreenUtil.getScreenWidth(activity);
		int imageall = width - margin;
		imageWidth = imageall / 3;
		imageHeight = imageWidth * 6 / 9;

		mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	/**
	 * Total row count is the sum of the group sizes, titles included; a null list gives an empty
	 * view.
	 */
	@Override
	public int getCount() {
		int i = 0;
		if(mList != null){
			for (NewsTypeModel newsTypeModel : mList) {
				i += newsTypeModel.size();
			}
		}
		return i;
	}

	/**
	 * Walks the groups, subtracting earlier sizes. Example: with groups of sizes 4 and 3, position
	 * 5 is not below 4, so the offset becomes 4 and index 1 of the second group is returned. A
	 * position past the last group returns null.
	 */
	@Override
	public Object getItem(int position) {
		int s = 0;
		for (NewsTypeModel newsTypeModel : mList) {
			int ps = position - s;
			int size = newsTypeModel.size();
			if(ps < size){
				return newsTypeModel.getItem(ps);
			}
			s += size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Called repeatedly from getView, isEnabled and the click handlers, and each call walks the
	 * groups again through getItem.
	 */
	@Override
	public int getItemViewType(int position) {
		int s = 0;
		for (NewsTypeModel newsTypeModel : mList) {
			int ps = position - s;
			int size = newsTypeModel.size();
			// A group's first position is its title. The item check below returns at once for any
			// ListItemInfo, so this branch is reached only when the item is something else, which
			// lets the loop advance to the group that starts at this position.
			if(ps == 0){
				return FLAG_TYPE_HEADER;
			}
			s += size;

			// ps is the position minus the sizes summed before this group, so with non-negative
			// sizes this passes on each pass. The real filter is the instanceof check, and a
			// non-ListItemInfo item that does not start a group ends as FLAG_NO_IMAGE.
			if(ps <= position){
				if (getItem(position) instanceof ListItemInfo) { // 为了区分头部的view item
					ListItemInfo item = (ListItemInfo) getItem(position);
					if (item == null)
						return FLAG_NO_IMAGE; // 异常！！
					
					// Classification order matters: a video URL wins over the comment relations,
					// the joke relation and images, so a video item that has images still uses the
					// video layout.
					if(!TextUtils.isEmpty(item.getVideoDecodUrl())){
						return FLAG_VIDEO;
					}

					if (item != null && item.getNewsRelation() != null) {
						if (item.getNewsRelation().equals(AppConfig.NewsComment)) {
							return FLAG_TYPE_COMMENTS;
						} else if (item.getNewsRelation().equals(AppConfig.HasMoreComment)) {
							return FLAG_TYPE_MORECOMMENTS;
						}
					}
					String[] img = null;

					if (item.getNewsRelation() != null && item.getNewsRelation().equals(AppConfig.JOKE_DETAIL_LIST)) {
						return FlAG_TYPY_JOKE;
					}else{
						img = item.getImgSids();
					}

					// Image-based types need a non-null image array. A big ad beats the bigimage
					// type, and only after both does the count decide: 0 gives no image, 1 or 2
					// gives the single layout using only the first entry, and 3 or more gives the
					// three-image layout.
					if (img != null){
						if (isAd(item) && item.isBig()) {
							return FLAG_AD_BIG;
						}else if (!TextUtils.isEmpty(item.getImgType())&&item.getImgType().equals("bigimage")){
                            return FLAG_NEWS_BIG;
                        }else{
							if (img.length < 1)
								return FLAG_NO_IMAGE;
							if (img.length > 2)
								return FLAG_MULTI_IMAGE;
							return FLAG_SINGLE_IMAGE;
						}
					}
					return FLAG_NO_IMAGE;
				}
			}
		}
		return FLAG_NO_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	/**
	 * Title and comment rows cannot be selected; areAllItemsEnabled returns false so ListView asks
	 * this method per position.
	 */
	@Override
	public boolean isEnabled(int position) {
		if(getItemViewType(position)==FLAG_TYPE_HEADER||getItemViewType(position)==FLAG_TYPE_COMMENTS) {
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Adds 10dp on the sides and 15dp on top, none at the bottom, converted to pixels for the
	 * current density.
	 */
	private void addPadding(View v) {
		int p1 = ScreenUtil.dip2px(activity, 15);
		int p = ScreenUtil.dip2px(activity, 10);
		v.setPadding(p, p1, p, 0);
	}

	/**
	 * Each branch inflates its layout only when convertView is null and otherwise reuses the
	 * holder in its tag. ListView recycles views per view type, so the tag holds the holder that
	 * branch created. Bound values are reset on each call because a recycled row still shows the
	 * previous item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

        JokeHolder jh = null;
		// Null for title rows, whose items are CharSequence; only the header branch copes with
		// that.
		final ListItemInfo item = (getItem(position) instanceof ListItemInfo) ? (ListItemInfo) getItem(position) : null;
		int type = getItemViewType(position);
		switch (type) {
		case FLAG_VIDEO: // 3
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_two, null);
				addPadding(convertView);
				holder.singleImage = (ImageView) convertView.findViewById(R.id.xnews_image_single);
				ViewGroup.LayoutParams lp = holder.singleImage.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageHeight;
				holder.perTimeTv = (TextView) convertView.findViewById(R.id.xnews_video_per_time);
				convertView.findViewById(R.id.xnews_video_indicator).setVisibility(View.VISIBLE);

				initBottomView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			// Hidden first so a recycled row does not keep the previous video's duration. A zero
			// total time leaves it hidden; otherwise the value is scaled by 1000 and formatted by
			// AliVideoPlayView.getShowTime.
			holder.perTimeTv.setVisibility(View.GONE);
			
			if(item.getTotalTime() != 0){
				holder.perTimeTv.setText(""+AliVideoPlayView.getShowTime(item.getTotalTime() * 1000));
				holder.perTimeTv.setVisibility(View.VISIBLE);
			}
			
			// The preview is the first image, or an empty URL so the loader shows the nopic
			// placeholder.
			String[] prm = item.getImgSids();
			String proUrl = "";
			if (prm != null && prm.length > 0) {
				proUrl = prm[0];
			}
			AsynImageLoader.showImageAsyn(holder.singleImage, proUrl, R.drawable.nopic);

			
			// comviewpart sets a click listener and setVideoOnClick then replaces it, since a View
			// keeps one OnClickListener. Swapping these two calls would make video rows use the
			// generic click path.
			comviewpart(convertView, position);
			setVideoOnClick(convertView, position);
			commonPart(item, holder);
			break;
		case FLAG_SINGLE_IMAGE: // 1
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_two, null);
				addPadding(convertView);
				holder.singleImage = (ImageView) convertView.findViewById(R.id.xnews_image_single);
				ViewGroup.LayoutParams lp = holder.singleImage.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageHeight;
				initBottomView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			commonPart(item, holder);

			// getItemViewType only returns this type for a non-null array of one or two entries,
			// so the first entry exists.
			String[] p = item.getImgSids();
			AsynImageLoader.showImageAsyn(holder.singleImage, p[0], R.drawable.nopic);

			comviewpart(convertView, position);
			break;
		case FLAG_MULTI_IMAGE: // 2
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_three, null);
				addPadding(convertView);
				holder.titleTv = (TextView) convertView.findViewById(R.id.xnews_tv_title);
				holder.multImage1 = (ImageView) convertView.findViewById(R.id.xnews_image_mult_1);
				holder.multImage2 = (ImageView) convertView.findViewById(R.id.xnews_image_mult_2);
				holder.multImage3 = (ImageView) convertView.findViewById(R.id.xnews_image_mult_3);
				initBottomView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			commonPart(item, holder);

			// This type requires more than two entries, so indexes 0 to 2 exist. The sizes are set
			// on every bind, recycled rows included.
			String[] urls = item.getImgSids();
			holder.multImage1.getLayoutParams().height = imageHeight;
			holder.multImage1.getLayoutParams().width = imageWidth;
			holder.multImage2.getLayoutParams().height = imageHeight;
			holder.multImage2.getLayoutParams().width = imageWidth;
			holder.multImage3.getLayoutParams().height = imageHeight;
			holder.multImage3.getLayoutParams().width = imageWidth;
			AsynImageLoader.showImageAsyn(holder.multImage1, urls[0], R.drawable.nopic);
			AsynImageLoader.showImageAsyn(holder.multImage2, urls[1], R.drawable.nopic);
			AsynImageLoader.showImageAsyn(holder.multImage3, urls[2], R.drawable.nopic);
	
			comviewpart(convertView, position);

			break;
		case FLAG_NO_IMAGE: // 0
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_one, null);
				addPadding(convertView);
				initBottomView(convertView, holder);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			commonPart(item, holder);
			comviewpart(convertView, position);
			
			break;
		case FLAG_AD_BIG: // 4
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_ad_big, null);
				holder.adImage = (ImageView) convertView.findViewById(R.id.xnews_image_ad);
				// Only the height is forced to the thumbnail height; the width comes from the
				// layout.
				ViewGroup.LayoutParams lp = holder.adImage.getLayoutParams();
				lp.height = imageHeight;
				initBottomView(convertView, holder);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			commonPart(item, holder);
			String[] urls2 = item.getImgSids();
			AsynImageLoader.showImageAsyn(holder.adImage, urls2[0], R.drawable.nopic);
			comviewpart(convertView, position);
			break;
		case FLAG_TYPE_HEADER:// 5
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated against the parent without attaching, so the root's layout parameters
				// from XML apply; the other layouts pass null.
				convertView = mInflater.inflate(R.layout.morenews_item, parent, false);
				holder.titleTv = ((TextView) convertView.findViewById(R.id.detail_list_title));
				holder.detail_list_titleLin = (LinearLayout) convertView.findViewById(R.id.detail_list_titleLin);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			getRecHeadTitle(holder, position);
			break;
		case FLAG_TYPE_COMMENTS: // 6
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.comment_list_item, null);
				holder.comment_users_image = (CircleImageView) convertView.findViewById(R.id.comment_users_image);
				holder.users_names = (TextView) convertView.findViewById(R.id.users_names);
				holder.comment_datatime = (TextView) convertView.findViewById(R.id.comment_datatime);
				holder.users_comment = (TextView) convertView.findViewById(R.id.users_comment);
				holder.comment_reply = (TextView) convertView.findViewById(R.id.comment_reply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The reply listener below captures this item and is set again on every bind, so it
			// refers to the comment now shown.
			final ListItemInfo info = (ListItemInfo) getItem(position);
			// The reply button is hidden when the logged-in user id equals the comment author's
			// id; an empty login id always shows it.
			String loginId = UserUtils.getUserId(activity);
			if(!TextUtils.isEmpty(loginId) && loginId.equals(info.getUserId())){
				holder.comment_reply.setVisibility(View.GONE);
			}else{
				holder.comment_reply.setVisibility(View.VISIBLE);
			}
			holder.comment_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = info.getRid();
					String index = "";
					// rid 形如 id=index 时拆分
					if(!TextUtils.isEmpty(id)){
						// Example: a rid of abc=news yields id abc and index news. A rid with no
						// '=' or with more than one keeps the whole rid as id and an empty index.
						String[] title  = id.split("=");
						if(title.length == 2){
							id = title[0];
							index = title[1];
						}
					}
					String title = info.getDescription();
					//内容为空的时候去title或content
					if (TextUtils.isEmpty(title)) {
						if(object instanceof JokeInfo){
							JokeInfo obj = (JokeInfo) object;
							title = obj.getTitle();
							if (TextUtils.isEmpty(title)) {
								title = obj.getContent();
							}
						}else if(object instanceof ListItemInfo){
							ListItemInfo obj = (ListItemInfo) object;
							title = obj.getTitle();
							if (TextUtils.isEmpty(title)) {
								title = obj.getContent();
							}
						}else{
							title = "";
						}
					}
					
					// AffirmComments is started from the detail activity's current fragment when
					// there is one, and from the activity otherwise.
					Fragment fragment = null;
					if(activity instanceof NewsDetailActivity){
						fragment = ((NewsDetailActivity) activity).getCurrentFragment();
					}else{
						fragment = null;
					}
					if(fragment==null){
						AffirmComments.actionStart(activity,id, index,info.getType(),info.getUserId(),title,info.getNickName());
					}else{
						AffirmComments.actionStart(fragment,id, index,info.getType(),info.getUserId(),title,info.getNickName());
					}
				}
			});
			// item and info are the same object here; initData fills the avatar, name, time and
			// text.
			initData(holder, item);
			comviewpart(convertView, position);
			break;
		case FLAG_TYPE_MORECOMMENTS: // 7
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.check_more_comments, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			comviewpart(convertView, position);
			break;

			// Uses its own layout with vote, comment and share views and no bottom bar.
			// initBottomView is therefore not called, and commonPart must not be used for this
			// type.
			case FLAG_NEWS_BIG: {
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.item_news_five_big, null);
						addPadding(convertView);
						holder.titleTv = (TextView) convertView.findViewById(R.id.xnews_tv_title);
						holder.adImage = (ImageView) convertView.findViewById(R.id.xnews_image_ad);
						holder.upTv = (TextView) convertView.findViewById(R.id.agree);
						holder.downTv = (TextView) convertView.findViewById(R.id.disagree);
						holder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
						holder.shareTv =  convertView.findViewById(R.id.more_options);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					initBigGirlPicView(holder,item);
					comviewpart(convertView, position);
					break;
				}
		// Joke rows keep a JokeHolder in the tag instead of a ViewHolder.
		case FlAG_TYPY_JOKE:{
			if (convertView == null) {
				jh = new JokeHolder();
				convertView = mInflater.inflate(R.layout.item_joke_detail, null);
				jh.titleTv = (TextView) convertView.findViewById(R.id.joke_title);
				jh.contetTv = (TextView) convertView.findViewById(R.id.joke_content);
				jh.imageView = (ImageView) convertView.findViewById(R.id.joke_img);
				jh.playBtn = convertView.findViewById(R.id.gif_play);
				convertView.setTag(jh);
			} else {
				jh = (JokeHolder) convertView.getTag();
			}
			commonJoke(item, jh);
			comviewpart(convertView, position);
			break;
		}
		}
		return convertView;
	}

	/**
	 * 大美人图片样式
	 * @param holder
	 * @param item
	 */
	private void initBigGirlPicView(final ViewHolder holder, final ListItemInfo item) {
		// 顶
		holder.upTv.setText("");
		// Counts are cleared before being set so a recycled row does not keep old numbers; a zero
		// vote count shows as blank.
		if (item.getUp() != 0) {
			holder.upTv.setText(String.valueOf(item.getUp()));
		}

		// 踩
		holder.downTv.setText("");
		if (item.getDown() != 0) {
			holder.downTv.setText(String.valueOf(item.getDown()));
		}

		// 评论数
		holder.commentTv.setText("");
		// The comment count string is shown unless it is empty or exactly 0.
		if (!TextUtils.isEmpty(item.getCmtNum()) && !item.getCmtNum().equals("0")) {
			String cmtnum = item.getCmtNum();
			holder.commentTv.setText(cmtnum);
		}

		int sWidth = ScreenUtil.getScreenWidth(activity);
		int dimen = ScreenUtil.dip2px(activity, 22);
		int fatherWidth = sWidth - dimen;

		int ivheight = item.getHeight();
		int ivwidth = item.getWidth();

		// Scales the image to the list width and keeps its aspect ratio. Example: 1080 px screen,
		// 22dp = 66 px at 3x density, width 1014; a 600x400 image gives 1014*400/600 = 676.
		// A zero width leaves the height to wrap the content.
		int realH = ivwidth != 0 ? (fatherWidth) * ivheight / ivwidth : ViewGroup.LayoutParams.WRAP_CONTENT;

		ViewGroup.LayoutParams lp = holder.adImage.getLayoutParams();
		lp.width = fatherWidth;
		lp.height = realH;
		holder.adImage.setLayoutParams(lp);

		String[] urls = item.getImgSids();
		String proUrl = "";
		if (urls != null && urls.length > 0) {
			proUrl = urls[0];
		}
		AsynImageLoader.showImageAsyn(holder.adImage, proUrl, R.drawable.nopic);

		if (!TextUtils.isEmpty(item.getTitle())) {
			holder.titleTv.setText(item.getTitle());
			holder.titleTv.setVisibility(View.VISIBLE);
		} else {
			holder.titleTv.setVisibility(View.GONE);
		}

		// Both vote buttons send the same request, with direction 1 for up and -1 for down.
		holder.upTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateAgreeDyn(item,holder,1);
			}
		});
		holder.downTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateAgreeDyn(item,holder,-1);
			}
		});
		holder.shareTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog builds its ShareEntity on demand from the item's title and detail
				// path. The image is the first image URL, or the second when the first is empty;
				// with no usable URL no image is set.
				new ShareDialog(view.getContext(), true, new ShareDialog.OnShareListener() {
					@Override
					public ShareEntity share() {
						ShareEntity entity = new ShareEntity();
						entity.setShareTitle(item.getTitle());
						entity.setShareText("视频分享");
						entity.setShareUrl(item.getDetailPath());
						String sharePidUrl = "";
						if (item.getImgSids() != null && item.getImgSids().length > 0) {
							sharePidUrl = item.getImgSids()[0];
							if (TextUtils.isEmpty(sharePidUrl) && item.getImgSids().length > 1) {
								sharePidUrl = item.getImgSids()[1];
							}
						}
						if (!TextUtils.isEmpty(sharePidUrl)) {
							entity.setShareImageUrl(sharePidUrl);
						}
						entity.setFromType("from_news");
						return entity;
					}
				},1001).show();
			}
		});
	}

	/**
	 * 顶或踩接口
	 * @param listItemInfo
	 * @param vh
	 * @param i
	 */
	private void updateAgreeDyn(final ListItemInfo listItemInfo, final ViewHolder vh, final int i) {
		// The context and operator are captured before the task starts, so onPostExecute later
		// updates the same views on the UI thread.
		final Context c = vh.upTv.getContext();
		final TopDownOperate topDownOperate = TopDownOperate.getInstance();
		new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... strings) {
				// Runs the request off the main thread. The returned flag decides whether the UI
				// changes at all, so a failure leaves the counts as they were.
				return topDownOperate.newsAgreeOrDis(c, i, listItemInfo, "thumbup");
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				if (aBoolean) {
					TopDownOperate topDownOperate = TopDownOperate.getInstance();
					// The counts are re-read from TopDownOperate using the item's NewsInfo, taken
					// from getObject or, when that is null, from getNewsInfo. animationPlus
					// expects the count view's parent to be a LinearLayout.
					NewsInfo newsInfo = (NewsInfo) listItemInfo.getObject();
					if (newsInfo == null) {
						newsInfo = listItemInfo.getNewsInfo();
					}
					if (i == 1) {
						vh.upTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo, true)));
						TopDownOperate.getInstance().animationPlus(c, (LinearLayout) vh.upTv.getParent());
					} else {
						vh.downTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo, false)));
						TopDownOperate.getInstance().animationPlus(c, (LinearLayout) vh.downTv.getParent());
					}
				}
			}
		}.execute();
	}

	/**
	 * 播放视频
	 *
	 * @param cv
	 * @param pos
	 */
	private void setVideoOnClick(View cv, final int pos) {
		// Stops and clears the shared player before any navigation.
		cv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NewsApplication.aliVideoPlayView != null) {
					NewsApplication.aliVideoPlayView.stop();
					NewsApplication.aliVideoPlayView = null;
				}
				// In a joke fragment, a joke with a video URL refreshes in place. For a joke
				// without one, the activity is finished and control falls through to start a new
				// NewsDetailActivity. A video detail fragment also refreshes in place, and any
				// other host opens NewsDetailActivity with the item under newsInfo.
				if (activity instanceof NewsDetailActivity) {
					Fragment fagment = ((NewsDetailActivity) activity).getCurrentFragment();
					if (fagment != null && fagment instanceof NewsJokeFagment) {
						// The clicked item's object must be a JokeInfo when the current fragment
						// is a NewsJokeFagment.
						JokeInfo jokeInfo = (JokeInfo) ((ListItemInfo) getItem(pos)).getObject();
						if (!TextUtils.isEmpty(jokeInfo.getVideourl())) {
							((NewsJokeFagment) fagment).refresh((ListItemInfo) getItem(pos));
							return;
						} else {
							activity.finish();
						}
					}

					if (fagment != null && fagment instanceof IVideoNewsDetailFragment) {
						((IVideoNewsDetailFragment) fagment).refresh((ListItemInfo) getItem(pos));
						return;
					}
				}
				Intent intent = new Intent(activity, NewsDetailActivity.class);
				intent.putExtra("newsInfo", (ListItemInfo) getItem(pos));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Binds the parts shared by the layouts that went through initBottomView. stateImage,
	 * siteSouceeTv, timeTv and adFlagTv are used without null checks, so that lookup must come
	 * first.
	 */
	private void commonPart(ListItemInfo item, ViewHolder holder) {
		if (holder.titleImg != null) {
			holder.titleImg.setImageResource(R.drawable.list_tjgz);
		}

		if (holder.titleTv != null) {
			holder.titleTv.setText(item.getTitle());
			// Read items are shown in grey; refreshColor relies on this being evaluated again on
			// each bind.
			if (item.isRead()) {
				holder.titleTv.setTextColor(activity.getResources().getColor(R.color.newsite_gary));
			} else {
				holder.titleTv.setTextColor(activity.getResources().getColor(R.color.news_color));
			}
		}

		int state = item.getState();
		// States 0 and 4, and every ad, get no badge. Other states go to showStateImage, which
		// hides the badge again for codes it has no image for.
		if (state != 0 && state != 4 && !isAd(item)) {
			holder.stateImage.setVisibility(View.VISIBLE);
			showStateImage(holder, state, false);
		} else {
			holder.stateImage.setVisibility(View.GONE);
		}

		String site = item.getSite();
		String time = item.getTime();

		if(!TextUtils.isEmpty(site)) {
			holder.siteSouceeTv.setText(site);
			holder.siteSouceeTv.setVisibility(View.VISIBLE);
		} else
			holder.siteSouceeTv.setVisibility(View.GONE);
		
		if(!TextUtils.isEmpty(time))
			holder.timeTv.setText(time);
		else
			holder.timeTv.setText("");

		// Ads show the ad label; the delete button, where the layout has one, is hidden for every
		// row.
		if (isAd(item)) {
			holder.adFlagTv.setVisibility(View.VISIBLE);
			if (holder.deleteBtn != null) {
				holder.deleteBtn.setVisibility(View.GONE);
			}
		} else {
			holder.adFlagTv.setVisibility(View.GONE);
			if (holder.deleteBtn != null) {
				holder.deleteBtn.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A click on any row stops the shared player without clearing it. It then does nothing more
	 * unless a callback is set and the row is neither a title nor a comment.
	 */
	private void comviewpart(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NewsApplication.aliVideoPlayView!=null){
					NewsApplication.aliVideoPlayView.stop();
				}
				if (mGetMoreNewsCallBack != null && getItemViewType(position) != FLAG_TYPE_HEADER
						&& getItemViewType(position) != FLAG_TYPE_COMMENTS) {
					// More-comments opens NewsCommentsActivity with the rid and index of the
					// screen's content. A NewsInfo gives its id and its index, defaulting to news;
					// a JokeInfo gives its id with index nnews; other content starts it with no
					// extras.
					if (getItemViewType(position) == FLAG_TYPE_MORECOMMENTS) {
						Intent intent = new Intent(activity, NewsCommentsActivity.class);
						if (object instanceof NewsInfo) {
							intent.putExtra("rid", ((NewsInfo) object).getId());
							intent.putExtra("index", ((NewsInfo) object).getIndex() != null ? ((NewsInfo) object).getIndex() : "news");
						} else if (object instanceof JokeInfo) {
							intent.putExtra("rid", ((JokeInfo) object).getId());
							intent.putExtra("index", "nnews");
						}
						activity.startActivity(intent);
					} else {
						// When the screen shows a JokeInfo with a video URL, the clicked item's
						// JokeInfo opens in a new NewsDetailActivity and this one finishes; the
						// callback below is still invoked afterwards.
						if (object != null && object instanceof JokeInfo && !TextUtils.isEmpty(((JokeInfo) object).getVideourl())) {
							Intent intent = new Intent();
							intent.putExtra("jokeInfo", (JokeInfo) ((ListItemInfo) getItem(position)).getObject());
							intent.setClass(activity, NewsDetailActivity.class);
							activity.startActivity(intent);
							activity.finish();

						}
						mGetMoreNewsCallBack.getDetailNewsList((ListItemInfo) getItem(position));
					}
				}
			}
		});
	}

	/**
	 * Looks up the title and bottom-bar views shared by the list layouts. Views absent from a
	 * layout come back null, and commonPart checks only titleTv and deleteBtn for that.
	 */
	private void initBottomView(View cv, ViewHolder holder) {
		holder.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
		holder.stateImage = (ImageView) cv.findViewById(R.id.xnews_b_image_state);
		holder.siteSouceeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_site_soucee);
		holder.timeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_news_time);
		holder.adFlagTv = (TextView) cv.findViewById(R.id.xnews_b_tv_ad_flag);
		holder.deleteBtn = (ImageView) cv.findViewById(R.id.xnews_b_image_news_delete);
	}

	/**
	 * Counts as an ad when AdvertUnion reports the ELRARO resource type, or when the news type is
	 * BAIDU, ELRARO or NetEase. A null news type is not an ad.
	 */
	public boolean isAd(ListItemInfo newsInfo) {
		String type = AdvertUnion.getInstance().getResourceType(newsInfo);
		if (type.equalsIgnoreCase(ListItemInfo.NewsType.ELRARO.toString())) {
			return true;
		} else if (newsInfo.getNewsType() == null) {
			return false;
		}
		String newType = newsInfo.getNewsType().toString();
		return ListItemInfo.NewsType.BAIDU.toString().equals(newType)
				|| ListItemInfo.NewsType.ELRARO.toString().equals(newType)
				|| ListItemInfo.NewsType.NetEase.toString().equals(newType);
	}

	/**
	 * Maps state codes 1, 2, 3 and 10 to badge drawables; any other code hides the badge.
	 */
	private void showStateImage(ViewHolder holder, int state, boolean top) {
		switch (state) {
		case 1:
			holder.stateImage.setImageResource(R.drawable.list_ding);
			break;
		case 2:
			holder.stateImage.setImageResource(R.drawable.list_jian);
			break;
		case 3:
			holder.stateImage.setImageResource(R.drawable.list_re);
			break;
		case 10:
			holder.stateImage.setImageResource(R.drawable.list_zti);
			break;
		default:
			holder.stateImage.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Binds all visible rows again, which re-applies the read or unread title colour.
	 */
	public void refreshColor() {
		notifyDataSetChanged();
	}

	/**
	 * Binds a comment row; a null item leaves the recycled views untouched. A missing photo or
	 * nickname falls back to a default avatar and a default name. Time and text are cleared first
	 * so old values do not survive recycling.
	 */
	private void initData(ViewHolder viewHodler, ListItemInfo item) {
		if (item != null) {
			if (!TextUtils.isEmpty(item.getPhoto())) {
				AsynImageLoader.showImageAsyn(viewHodler.comment_users_image, item.getPhoto(), R.drawable.list_dltx);
			} else {
				viewHodler.comment_users_image.setImageResource(R.drawable.list_dltx);
			}
			
			if (!TextUtils.isEmpty(item.getNickName())) {
				viewHodler.users_names.setText(item.getNickName());
			} else {
				viewHodler.users_names.setText("网友");
			}
			viewHodler.comment_datatime.setText("");
			if (!TextUtils.isEmpty(item.getDate())) {
				getShowTime(item.getDate(), viewHodler);
			}

			viewHodler.users_comment.setText("");
			String comment = item.getContent();
			if (!TextUtils.isEmpty(comment)) {
				String name = item.getUserTo();
				if (TextUtils.isEmpty(name)) {
					viewHodler.users_comment.setText(item.getContent());
				} else {
					String rep1 = "回复";
					String rep2 = name + "：";

					// The reply text reads prefix, two spaces, target name and a full-width colon,
					// then the comment; only the part before the comment is coloured. Example: for
					// target abc the span ends at 2 + 2 + 4 = 8.
					SpannableStringBuilder builder1 = new SpannableStringBuilder(rep1 + "  " + rep2 + comment);
					ForegroundColorSpan red1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.list_divider_color));
					builder1.setSpan(red1, 0, rep1.length() + "  ".length() + rep2.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					viewHodler.users_comment.setText(builder1);
				}
			}
		}
	}

	/**
	 * Parses a timestamp with a literal T, milliseconds and an RFC 822 zone offset, then reformats
	 * it in the device zone as yyyy-MM-dd HH:mm:ss for CommentsDataFormatUtil.getFormat. A string
	 * that does not parse only prints the stack trace, leaving the time field as initData cleared
	 * it.
	 */
	@SuppressLint("SimpleDateFormat")
	public void getShowTime(String dateString, ViewHolder viewHodler) {

		String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		String format_out = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {

			Date date = sdf.parse(dateString);
			SimpleDateFormat sdf2 = new SimpleDateFormat(format_out);

			viewHodler.comment_datatime.setText(CommentsDataFormatUtil.getFormat(sdf2.format(date).toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first item of each group must be a CharSequence, since it is cast and shown as the
	 * section title.
	 */
	private void getRecHeadTitle(ViewHolder vh, int position) {
		vh.titleTv.setText((CharSequence) getItem(position));
		vh.detail_list_titleLin.setVisibility(View.VISIBLE);
	}

	/**
	 * Without a callback, taps on ordinary rows only stop the player; video rows keep their own
	 * listener.
	 */
	public void setGetNewsCallBack(GetMoreNewsCallBack mGetMoreNewsCallBack) {
		this.mGetMoreNewsCallBack = mGetMoreNewsCallBack;
	}

  /**
   * Binds a joke row, hiding the title and the HTML content when empty. The content's top padding
   * is 0 when no title sits above it, else dimen_5, and the image container likewise loses its top
   * padding when neither text is visible.
   */
  private  void  commonJoke(final ListItemInfo item,final JokeHolder holder){
	  if (item != null) {
		  String title = item.getTitle();

		  int color = activity.getResources().getColor(R.color.color4);
		  int padding = activity.getResources().getDimensionPixelSize(R.dimen.dimen_5);

		  if (TextUtils.isEmpty(title)) {
			  holder.titleTv.setVisibility(View.GONE);
		  } else {
			  holder.titleTv.setText(title);
			  holder.titleTv.setTextColor(color);
			  holder.titleTv.setVisibility(View.VISIBLE);
		  }

		  String content = item.getContent();
		  if (TextUtils.isEmpty(content)) {
			  holder.contetTv.setVisibility(View.GONE);
		  } else {
			  if (holder.titleTv.getVisibility() == View.GONE) {
				  holder.contetTv.setPadding(holder.contetTv.getPaddingLeft(), 0, holder.contetTv.getPaddingRight(),
						  0);
			  } else {
				  holder.contetTv.setPadding(holder.contetTv.getPaddingLeft(), padding,
						  holder.contetTv.getPaddingRight(), 0);
			  }

			  holder.contetTv.setText(Html.fromHtml(content));
			  holder.contetTv.setTextColor(color);
			  holder.contetTv.setVisibility(View.VISIBLE);
		  }

		  final String picUrl = item.getPic();
		  ViewGroup parent = (ViewGroup) holder.imageView.getParent();
		  if (TextUtils.isEmpty(picUrl)) {
			  parent.setVisibility(View.GONE);
		  } else {
			  parent.setVisibility(View.VISIBLE);
			  holder.imageView.setVisibility(View.VISIBLE);
			  if (holder.titleTv.getVisibility() == View.GONE && holder.contetTv.getVisibility() == View.GONE) {
				  parent.setPadding(holder.contetTv.getPaddingLeft(), 0, holder.contetTv.getPaddingRight(), 0);
			  } else {
				  parent.setPadding(holder.contetTv.getPaddingLeft(), padding, holder.contetTv.getPaddingRight(), 0);
			  }

			  // Glide loads the picture with the source cached on disk, showing item_default while
			  // loading and on error.
			  Glide.with(activity).load(picUrl).placeholder(R.drawable.item_default).error(R.drawable.item_default)
					  .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);

			  // URLs ending in gif show a play button, whose click loads the same URL again into
			  // the image and hides the button. Other pictures hide it, since a recycled row may
			  // have shown it.
			  if (picUrl.endsWith("gif")) {
				  holder.playBtn.setVisibility(View.VISIBLE);
				  holder.playBtn.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  Glide.with(activity).load(picUrl).placeholder(R.drawable.item_default).error(R.drawable.item_default)
								  .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
						  v.setVisibility(View.GONE);
					  }
				  });
			  } else {
				  holder.playBtn.setVisibility(View.GONE);
			  }

		  }
	  }
  }

  /**
   * View cache for joke rows, kept in the row's tag.
   */
  private final class JokeHolder{
	  TextView titleTv;
	  TextView contetTv;

	  ImageView imageView;
	  View playBtn;
  }
}
