/*
 * Shows a paged list of submitted feedback, with the question, the reply, the submitter, the date
 * and a photo grid, fetched five entries at a time by a background task. onCreate sizes the photo
 * cells, wires the views and starts the first load. Each load appends its results to mData, which
 * both adapters read. The first non-empty page creates the list adapter and, if the page was full,
 * a "load more" footer; later pages refresh the adapter and re-show the footer button through a
 * Handler. The isFirst flag separates the initial load, which hides the loading GIF, from
 * footer-triggered loads, which report "no more" with a toast.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elraro.news.FeedbackActivity;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.FeedbackEntity;
import com.elraro.news.util.ScreenUtil;

import flyn.Eyes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackListActivity extends BaseActivity {

	/**
	 * Page size sent to the server. A page that returns at least this many items is taken as a
	 * sign that more may follow, which keeps the footer button shown.
	 */
	private static final int COUNT = 5;
	private List<FeedbackEntity> mData;
	private ListView mListView;
	/**
	 * Next page number to request, starting at 1. It is post-incremented in doInBackground, so it
	 * advances even when a fetch returns nothing.
	 */
	private int page = 1;
	private TextView emptyView;
	private BaseAdapter mAdapter;
	private View footProgress;
	private Button footBtn;
	private int imageHeight;

	private ImageView loadNewsDetailGif;

	/**
	 * Stays true until the footer button is first tapped, and is never reset.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_list);
		Eyes.setStatusBarLightMode(this,getResources()
				.getColor(R.color.white));
		initImageHeight();
		initView();
		initData();
	}

	private void initImageHeight() {
		int pading = ScreenUtil.dip2px(this, 10);
		// Four 10dp paddings are taken off the screen width and the rest is split into three equal
		// square cells. For example, a 1080px width with 10dp = 30px gives (1080 - 120) / 3 =
		// 320px.
		imageHeight = (int) ((ScreenUtil.getScreenWidth(this) - pading * 4) / 3 + 0.5);
	}

	private void initData() {
		// mData must exist before the first load, because onPostExecute appends to it.
		mData = new ArrayList<FeedbackEntity>();
		loadFeedbackData();
	}

	private void initView() {
		TextView tv_top_title = (TextView) findViewById(R.id.btn_back);
		tv_top_title.setText("意见反馈");
		tv_top_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadNewsDetailGif = (ImageView) findViewById(R.id.gif_movie);
		loadNewsDetailGif.setVisibility(View.VISIBLE);
		Glide.with(this).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
		
		mListView = (ListView) findViewById(R.id.feedback_listview);
		emptyView = (TextView) findViewById(R.id.feedback_nodata_tv);
		findViewById(R.id.feedback_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FeedbackListActivity.this,
								FeedbackActivity.class);
						startActivity(intent);
						// Closing this screen after launching the feedback form means it is not
						// left on the back stack behind the form.
						finish();
					}
				});
	}

	private void loadFeedbackData() {
		new AsyncTask<String, Integer, List<FeedbackEntity>>() {
			@Override
			protected List<FeedbackEntity> doInBackground(String... params) {
				// Sends the current page and then increments it, so each later tap asks for the
				// following page.
				return TopNewsProcess.getFeedbackList(page++, COUNT);
			}

			@Override
			protected void onPostExecute(List<FeedbackEntity> result) {
				// The loading GIF belongs to the first load only. The null check also covers
				// onDestroy having cleared the reference before a late result arrives.
				if (isFirst && loadNewsDetailGif != null) {
					loadNewsDetailGif.setVisibility(View.GONE);
				}
				if (footProgress != null) {
					footProgress.setVisibility(View.GONE);
				}
				if (result != null && result.size() > 0) {
					mData.addAll(result);
					if (mAdapter == null) {
						mAdapter = new FeedbackAdapter();
						// The footer is added only when the first page came back full, and before
						// setAdapter, because older ListView versions accept footers only before
						// an adapter is set.
						if (result.size() >= COUNT) {
							addFootView();
						}
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
						if (result.size() >= COUNT) {
							// The footer button hid itself when tapped, so it is shown again only
							// when this page was full. A short page leaves it hidden.
							refreshEmpBtStatus.sendEmptyMessage(0x01);
						}
					}
				} else {
					// An empty first load shows no toast. Only footer-triggered loads announce "no
					// more" and hide the button.
					if (!isFirst) {
						Toast.makeText(FeedbackListActivity.this, "没有更多了",
								Toast.LENGTH_SHORT).show();
						footBtn.setVisibility(View.GONE);
					}
				}
				// The empty-state text depends on everything accumulated so far, not on this page
				// alone.
				if (mData==null||mData.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	/**
	 * Keeps the button and the progress view in fields, because onPostExecute and the Handler
	 * toggle them later.
	 */
	protected void addFootView() {
		View footView = getLayoutInflater().inflate(R.layout.feedback_foot,
				null);
		footBtn = (Button) footView.findViewById(R.id.foot_btn);
		footProgress = footView.findViewById(R.id.foot_progress);
		mListView.addFooterView(footView);

		footBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the button and showing progress prevents a second tap from starting an
				// overlapping load.
				v.setVisibility(View.GONE);
				isFirst = false;
				footProgress.setVisibility(View.VISIBLE);
				loadFeedbackData();
			}
		});

	}

	/**
	 * Colors only the first two characters, the "Q:" or "A:" prefix added by getView: blue for a
	 * question and brown for an answer. A string shorter than two characters would make setSpan
	 * throw.
	 */
	public static SpannableStringBuilder changePartTextColor(Context c,
			String str, boolean isQ) {
		SpannableStringBuilder iscc = new SpannableStringBuilder(str);
		if (isQ) {
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(c
					.getResources().getColor(R.color.feedback_q_blue));
			iscc.setSpan(blueSpan, 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(c
					.getResources().getColor(R.color.feedback_a_brown));
			iscc.setSpan(blueSpan, 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return iscc;
	}

	/**
	 * Trims the input and turns an empty value or the literal "null" in any case into "". For
	 * example, "  NULL " returns "". A null argument throws on trim.
	 */
	public static String handleNullStr(String str) {
		String svalue = str.trim();
		if (TextUtils.isEmpty(svalue)) {
			svalue = "";
		} else if ("null".equalsIgnoreCase(svalue)) {
			svalue = "";
		}
		return svalue;
	}

	/**
	 * Expects epoch milliseconds as text and formats them as yyyy-MM-dd in the default time zone.
	 * Blank or "null" input, and any text that fails to parse, returns "".
	 */
	public static String handleDateStr(String str) {
		String date = "";
		if (handleNullStr(str).length() == 0) {
			date = "";
		} else {
			try {
				long mill = Long.parseLong(str);
				SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
						.getDateInstance();
				sdf.applyPattern("yyyy-MM-dd");
				date = sdf.format(new Date(mill));
			} catch (Exception e) {
				e.printStackTrace();
				date = "";
			}
		}
		return date;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing this reference makes the null check in onPostExecute skip the GIF once the
		// activity is gone.
		loadNewsDetailGif = null;
	}

	private class FeedbackAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_feedback, null);
				vh.qContentTv = (TextView) convertView
						.findViewById(R.id.item_feedback_qcontent);
				vh.qName = (TextView) convertView
						.findViewById(R.id.item_feedback_qname);
				vh.qDate = (TextView) convertView
						.findViewById(R.id.item_feedback_qdate);
				vh.aContentTv = (TextView) convertView
						.findViewById(R.id.item_feedback_acontent);
				vh.qGridView = (GridView) convertView
						.findViewById(R.id.item_feedback_qgridView);

				vh.dividerView = convertView.findViewById(R.id.divider_view);
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			FeedbackEntity entity = mData.get(position);
			// The last row's divider is made transparent so the list does not end on a line. Other
			// rows get the divider color, which resets recycled rows.
			if((mData.size()-1) == position){
				vh.dividerView.setBackgroundColor(FeedbackListActivity.this.getResources().getColor(R.color.transparency));
			}else{
				vh.dividerView.setBackgroundColor(FeedbackListActivity.this.getResources().getColor(R.color.feedback_divider));
			}
			String[] photos = entity.getPhotos();
			// Rows without photos hide the grid entirely. Each row with photos gets its own
			// PicsAdapter.
			if (photos != null && photos.length > 0) {
				vh.qGridView.setVisibility(View.VISIBLE);
				// recycled rows must show this entity's photos, not the previous ones
				vh.qGridView.setAdapter(new PicsAdapter(photos));
			} else {
				vh.qGridView.setVisibility(View.GONE);
			}

			String qContent = handleNullStr(entity.getAdvice());
			if (qContent.length() > 0) {
				qContent = "Q:  " + qContent;
				vh.qContentTv.setText(changePartTextColor(
						FeedbackListActivity.this, qContent, true));
			} else {
				// The text is cleared explicitly, because a recycled row would otherwise keep the
				// previous entity's question.
				vh.qContentTv.setText("");
			}
			String aContent = handleNullStr(entity.getReply());
			if (aContent.length() > 0) {
				aContent = "A:  " + aContent;
				vh.aContentTv.setText(changePartTextColor(
						FeedbackListActivity.this, aContent, false));
				vh.aContentTv.setVisibility(View.VISIBLE);
			} else {
				// Rows with no reply hide the answer view rather than showing an empty line.
				vh.aContentTv.setVisibility(View.GONE);
			}

			// Falls back to "手机用户" when the user is empty. handleNullStr also blanks a literal
			// "null" name.
			vh.qName.setText(handleNullStr(TextUtils.isEmpty(entity.getUser()) ? "手机用户"
					: entity.getUser()));
			vh.qDate.setText(handleDateStr(entity.getSubmitDate()));
			return convertView;
		}

		private final class ViewHolder {
			private TextView qContentTv;
			private TextView qName;
			private TextView qDate;
			private TextView aContentTv;
			private GridView qGridView;
			private View dividerView;
		}
	};

	
	private class PicsAdapter extends BaseAdapter{
		private String[] photos;
		public PicsAdapter(String[] photos){
			this.photos = photos;
		}
		
		@Override
		public int getCount() {
			return photos.length;
		}

		@Override
		public Object getItem(int position) {
			return photos[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are. New ones come from createImageView, which
			// sizes them as imageHeight squares.
			ImageView view = (ImageView) convertView;
			if(view == null){
				view = createImageView();
			}
			
			// Every cell is handed to the ImageLoader singleton, so a recycled cell is reassigned
			// to its new URL.
			ImageLoader.getInstance().displayImage(photos[position], view);
			return view;
		}
		
	}
	
	private ImageView createImageView(){
		ImageView view = new ImageView(this);
		view.setScaleType(ScaleType.CENTER_CROP);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(imageHeight, imageHeight);
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * Message 0x01 re-shows the footer button, and any other code is ignored. Since this Handler
	 * is created with the activity, it runs on the main thread.
	 */
	Handler refreshEmpBtStatus = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01:
				footBtn.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

	};
}
