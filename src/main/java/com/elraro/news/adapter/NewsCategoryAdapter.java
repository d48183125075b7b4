/*
 * Renders news categories as rows with an icon, a name and an action button, in one of two modes
 * chosen at construction. In custom mode the button toggles whether a category is customized: it
 * swaps between the add and added icons, tracks the id in addedCategory and writes the change
 * through NewsCategoryDaoImpl. Otherwise a click passes the category id and the button to the
 * OnCancleCustomedListener. Icons come from the application-wide NewsApplication.mNewsCategoryIcon
 * map, keyed by the id as a string.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.util.NewsApplication;
import com.elraro.news.R;
import com.elraro.news.dao.INewsCategoryDao;
import com.elraro.news.dao.impl.NewsCategoryDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.NewsCategory;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<NewsCategory> data;
	private Context context;
	/**
	 * When false, every row hides the button; when true, the button is hidden only for negative
	 * category ids.
	 */
	private boolean mShowBtn;
	/**
	 * Chooses in getView between toggle mode (true) and listener mode (false).
	 */
	private boolean mIsCustom;
	/**
	 * Ids, kept as strings, of categories whose button shows the added icon; getView fills it from
	 * stored flags and the toggle adds or removes entries.
	 */
	private List<String> addedCategory = new ArrayList<String>();
	/**
	 * Used only in listener mode and may be null; a click with no listener installs a placeholder
	 * that later clicks call.
	 */
	private OnCancleCustomedListener listener;

	/**
	 * Leaves data null; getCount then returns 0, getItem returns null, and getView returns
	 * convertView unchanged.
	 */
	public NewsCategoryAdapter() {
		super();
	}

	public NewsCategoryAdapter(Context context, List<NewsCategory> data) {
		super();
		this.data = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Every constructor with flags delegates to the two-argument one so the inflater is set; any
	 * flag not passed stays false.
	 */
	public NewsCategoryAdapter(Context context, List<NewsCategory> data,
			boolean mShowBtn) {
		this(context, data);
		this.mShowBtn = mShowBtn;
	}

	public NewsCategoryAdapter(Context context, List<NewsCategory> data,
			boolean mShowBtn, boolean mIsCustom,
			OnCancleCustomedListener listener) {
		this(context, data);
		this.listener = listener;
		this.mShowBtn = mShowBtn;
		this.mIsCustom = mIsCustom;
	}

	public NewsCategoryAdapter(Context context, List<NewsCategory> data,
			boolean mShowBtn, boolean mIsCustom) {
		this(context, data);
		this.mShowBtn = mShowBtn;
		this.mIsCustom = mIsCustom;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (data != null) {
			// These locals are final so the click listeners below can capture them.
			final NewsCategory category = data.get(position);
			final int newsCategoryId = category.getNewsCategoryId();
			final ViewHolder mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.news_category_list_item,
					null);
			mViewHolder.mIVCategoryImg = (ImageView) convertView
					.findViewById(R.id.iv_news_category_img);
			// The key is the id as text, so id 3 looks up "3"; the mapped value is a drawable
			// resource id handed to getDrawable.
			if (NewsApplication.mNewsCategoryIcon != null
					&& !NewsApplication.mNewsCategoryIcon.isEmpty())
				mViewHolder.mIVCategoryImg.setImageDrawable(context
						.getResources().getDrawable(
								NewsApplication.mNewsCategoryIcon
										.get("" + newsCategoryId)));
			mViewHolder.mTVCategoryName = (TextView) convertView
					.findViewById(R.id.tv_news_category_name);
			if (NewsApplication.mNewsCategoryIcon != null
					&& !NewsApplication.mNewsCategoryIcon.isEmpty()) {
				// The same icon is also placed to the left of the category name.
				Drawable drawableLeft = context.getResources().getDrawable(
						NewsApplication.mNewsCategoryIcon.get(""
								+ newsCategoryId));
				mViewHolder.mTVCategoryName.setCompoundDrawablesWithIntrinsicBounds(
						drawableLeft, null, null, null);
			}
			mViewHolder.mIBtnRemove = (ImageButton) convertView
					.findViewById(R.id.ibtn_remove);
			mViewHolder.mTVCategoryName
					.setText(category.getNewsCategoryName());
			// For example, with mShowBtn true, id -1 hides the button and id 5 shows it; with
			// mShowBtn false both are hidden.
			if (!mShowBtn) {
				mViewHolder.mIBtnRemove.setVisibility(View.GONE);
			}
			if (mShowBtn) {
				if (newsCategoryId < 0) {
					mViewHolder.mIBtnRemove.setVisibility(View.GONE);
				} else {
					mViewHolder.mIBtnRemove.setVisibility(View.VISIBLE);
				}
			}
			if (mIsCustom) {
				// Records categories already customized in storage, so their button opens with the
				// added icon.
				if (category.getIsCustomed() == 1) {
					addedCategory.add("" + newsCategoryId);
				}
				if (addedCategory.contains("" + newsCategoryId)) {
					mViewHolder.mIBtnRemove.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.ic_news_category_add_ok));
				} else {
					mViewHolder.mIBtnRemove.setImageDrawable(context
							.getResources()
							.getDrawable(R.drawable.ic_news_category_add));
				}
				// The toggle holds its own category reference, which it refreshes from the
				// database after each click.
				final OnClickListenerImpl toggle = new OnClickListenerImpl(category);
				mViewHolder.mIBtnRemove
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								toggle.onClick(v);
								// In custom mode the listener is never invoked; a placeholder is
								// only assigned when none was given.
								if (listener == null) {
									listener = new OnCancleCustomedListener() {

										@Override
										public void onCancle(
												int newsCategoryId,
												ImageButton ibtn) {
										}
									};

								}
							}
						});
			} else {
				mViewHolder.mIBtnRemove
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Listener mode hands the category id and this row's button to the
								// caller, which decides what a cancel does.
								if (listener != null) {
									listener.onCancle(newsCategoryId,
											mViewHolder.mIBtnRemove);
								} else {
									listener = new OnCancleCustomedListener() {

										@Override
										public void onCancle(
												int newsCategoryId,
												ImageButton ibtn) {
											System.out.println("listener");
										}
									};
								}
							}
						});
			}

		}
		return convertView;
	}

	static class ViewHolder {
		public TextView mTVCategoryName;
		public ImageButton mIBtnRemove;
		public ImageView mIVCategoryImg;
	}

	/**
	 * Click handler for custom mode, which flips one category's customized flag in the database.
	 */
	private class OnClickListenerImpl implements View.OnClickListener {

		private NewsCategory category;

		public OnClickListenerImpl(NewsCategory category) {
			this.category = category;
		}

		@Override
		public void onClick(View v) {
			if (category != null) {
				int newsCategoryId = category.getNewsCategoryId();
				// Builds a new DBHelper-backed DAO on each click.
				INewsCategoryDao newsCategoryDao = new NewsCategoryDaoImpl(
						new DBHelper(context));
				ImageButton mIBtn = (ImageButton) v;
				// The direction comes from the category's stored flag, not from addedCategory: a
				// flag of 0 marks the category customized and a flag of 1 unmarks it.
				if (category.getIsCustomed() != 1) {
					mIBtn.setImageDrawable(context.getResources().getDrawable(
							R.drawable.ic_news_category_add_ok));
					addedCategory.add(newsCategoryId + "");
					newsCategoryDao.customNewsCategory(newsCategoryId, true);
				} else {
					mIBtn.setImageDrawable(context.getResources().getDrawable(
							R.drawable.ic_news_category_add));
					if (addedCategory.contains("" + newsCategoryId)) {
						// The argument is a String, so this calls remove(Object) and drops the
						// first matching entry rather than removing by index.
						addedCategory.remove(newsCategoryId + "");
					}
					newsCategoryDao.customNewsCategory(newsCategoryId, false);
				}
				// Reloads the category so the next click sees the new flag; without this, a second
				// click would repeat the same direction.
				category = newsCategoryDao
						.getNewsCategoryByNewsCategoryId(newsCategoryId);
			}
		}
	}

	/**
	 * Callback for listener-mode clicks, given the category id and the button that was pressed.
	 */
	public interface OnCancleCustomedListener {
		public void onCancle(int newsCategoryId, ImageButton ibtn);
	}
}
