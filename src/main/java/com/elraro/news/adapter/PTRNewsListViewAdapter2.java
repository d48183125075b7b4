/*
 * Binds a list of news items to recycled row views that switch among three layouts depending on
 * how many comma-separated image URLs an item carries: none, fewer than three, or three and more.
 * getView caches each row's child views in a ViewHolder stored as the view tag, resets every
 * toggled section to visible, then hides the sections the chosen layout does not use. Image
 * loading is handed to two ImageLoader instances. A busy flag, set from outside through
 * setFlagBusy, is forwarded with every load request.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.cache.utils.ImageLoader;
import com.elraro.news.model.NewsItem;

import java.util.List;

public class PTRNewsListViewAdapter2 extends BaseAdapter {
	private Context context;

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Second loader, used only for the middle picture of the three-image layout; the first and
	 * third pictures go through mImageLoader.
	 */
	private ImageLoader mImageLoader2;
	
	private List<NewsItem> data;

	/**
	 * Holds the child views found once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public RelativeLayout mRelativeOneImg;
		public LinearLayout mLinearImgs;
		public TextView mNewsNoImgTitle;
		public TextView mNewsOneImgTitle;
		public TextView mNewsOneImgSource;
		public ImageView mNewsImg;
		public ImageView mNewsImg1;
		public ImageView mNewsImg2;
		public ImageView mNewsImg3;
		public TextView mNewsNoImgDescription;
		public TextView mNewsNoImgSource;
	}
	/**
	 * Set by setFlagBusy and read on each bind in getView, where it is passed unchanged as the
	 * last argument of every DisplayImage call.
	 */
	private boolean mBusy = false;

	public PTRNewsListViewAdapter2(Context context, List<NewsItem> data) {
		this.context = context;
		this.data = data;
		
		mImageLoader = new ImageLoader(context);
		mImageLoader2 = new ImageLoader(context);
		mInflater = LayoutInflater.from(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String imgURL = data.get(position).getNewsImagesUrl();
		ViewHolder mViewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// children are cached in the tag; otherwise the holder stored earlier is reused.
		if (convertView == null) {
			mViewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.news_list_item2, null, false);
			mViewHolder.mRelativeOneImg = (RelativeLayout) convertView.findViewById(R.id.relative_layout_one_img);
			mViewHolder.mLinearImgs = (LinearLayout) convertView.findViewById(R.id.linear_layout_imgs);
			mViewHolder.mNewsNoImgTitle = (TextView) convertView.findViewById(R.id.tv_news_no_img_title);
			mViewHolder.mNewsOneImgTitle = (TextView) convertView.findViewById(R.id.tv_news_one_img_title);

			mViewHolder.mNewsImg = (ImageView) convertView.findViewById(R.id.iv_news_img);
			mViewHolder.mNewsImg1 = (ImageView) convertView.findViewById(R.id.iv_news_img1);
			mViewHolder.mNewsImg2 = (ImageView) convertView.findViewById(R.id.iv_news_img2);
			mViewHolder.mNewsImg3 = (ImageView) convertView.findViewById(R.id.iv_news_img3);
			
			mViewHolder.mNewsNoImgDescription = (TextView) convertView.findViewById(R.id.tv_news_no_img_description);
			
			mViewHolder.mNewsNoImgSource = (TextView) convertView.findViewById(R.id.tv_news_no_img_source);
			mViewHolder.mNewsOneImgSource = (TextView) convertView.findViewById(R.id.tv_news_one_img_source);		
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();
		// Both title views get the same text, and so do both source views, so whichever section
		// stays visible shows it; the "" concatenation turns a null title into the text "null".
		mViewHolder.mNewsNoImgTitle.setText("" + data.get(position).getNewsTitle());
		mViewHolder.mNewsOneImgTitle.setText("" + data.get(position).getNewsTitle());
		mViewHolder.mNewsNoImgSource.setText("新闻来源 : " + data.get(position).getNewsSource());
		// The note is shown after a long fixed run of spaces.
		mViewHolder.mNewsNoImgDescription.setText("                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   " + data.get(position).getNewsNote());
		mViewHolder.mNewsOneImgSource.setText("新闻来源 : " + data.get(position).getNewsSource());
		
		// Recycled rows keep the visibility set for their previous item, so every toggled section
		// is made visible again before this item's layout hides what it does not use.
		mViewHolder.mRelativeOneImg.setVisibility(View.VISIBLE);
		mViewHolder.mLinearImgs.setVisibility(View.VISIBLE);
		mViewHolder.mNewsNoImgTitle.setVisibility(View.VISIBLE);
		mViewHolder.mNewsNoImgSource.setVisibility(View.VISIBLE);
		mViewHolder.mNewsNoImgDescription.setVisibility(View.VISIBLE);
		
		
		// URLs shorter than 10 characters count as no image, leaving only the text-only title,
		// note and source visible.
		if (imgURL == null||(imgURL!= null&&imgURL.length()<10)) {
			mViewHolder.mRelativeOneImg.setVisibility(View.GONE);
			mViewHolder.mLinearImgs.setVisibility(View.GONE);
		}else {
			// Splitting on commas yields the image list; "a,b" gives two entries and takes the
			// single-image layout, while "a,b,c,d" gives four and only the first three are shown.
			String[] imgs = imgURL.split(",");
			
			if(imgs != null && imgs.length >0){
				
				// Single-image layout: the one-image block stays visible, and the text-only title,
				// note and source are hidden.
				if (imgs.length < 3) {
					mViewHolder.mLinearImgs.setVisibility(View.GONE);
					
					mViewHolder.mNewsNoImgDescription.setVisibility(View.GONE);
					mViewHolder.mNewsNoImgSource.setVisibility(View.GONE);
					mViewHolder.mNewsNoImgTitle.setVisibility(View.GONE);
					
					if (!mBusy) {
						mImageLoader.DisplayImage(imgs[0], mViewHolder.mNewsImg, false);
					}
					else {
						mImageLoader.DisplayImage(imgs[0], mViewHolder.mNewsImg, true);
						
					}
				}else if (imgs.length >= 3) {
	
					
					// Each of the three pictures is pinned to a third of the screen width; for
					// example, 1080 px gives 360 px as both the minimum and the maximum.
					int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
					mViewHolder.mNewsImg1.setMinimumWidth(screenWidth / 3);
					mViewHolder.mNewsImg1.setMaxWidth(screenWidth / 3);
	
					mViewHolder.mNewsImg2.setMinimumWidth(screenWidth / 3);
					mViewHolder.mNewsImg2.setMaxWidth(screenWidth / 3);
					
					mViewHolder.mNewsImg3.setMinimumWidth(screenWidth / 3);
					mViewHolder.mNewsImg3.setMaxWidth(screenWidth / 3);
	
					// The three-image layout hides the single-image block and the note but keeps
					// the text-only title and source visible alongside the picture row.
					mViewHolder.mRelativeOneImg.setVisibility(View.GONE);
	
					mViewHolder.mNewsNoImgDescription.setVisibility(View.GONE);
					
					if (!mBusy) {
						mImageLoader.DisplayImage(imgs[0], mViewHolder.mNewsImg1, false);
						mImageLoader2.DisplayImage(imgs[1], mViewHolder.mNewsImg2, false);
						mImageLoader.DisplayImage(imgs[2], mViewHolder.mNewsImg3, false);
					}
					else {
						mImageLoader.DisplayImage(imgs[0], mViewHolder.mNewsImg1, true);
						mImageLoader2.DisplayImage(imgs[1], mViewHolder.mNewsImg2, true);
						mImageLoader.DisplayImage(imgs[2], mViewHolder.mNewsImg3, true);
					}
						
				}
			}else{
				System.out.println("KKKKKKKKK");
			}
			
		}
		
		// Runs on every bind, including for rows without images.
		System.out.println("imgurl = " + imgURL);
		
		return convertView;
	}
}
