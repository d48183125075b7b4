/*
 * A popup where the user ticks reasons for not being interested in an item and submits them. The
 * constructor inflates the layout, adds two fixed reasons around the caller's list and creates the
 * PopupWindow. showAsDropDown dims the activity window, chooses above or below the anchor by the
 * space left on screen, and shows the popup. Each checkbox change updates that entry's status, the
 * ticked count and the comma-joined text. Submit passes the text to the listener and dismisses,
 * and the dismiss listener restores full window opacity.
 */
package com.elraro.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class UnInterestPop {

	private Activity activity;
	private DisplayMetrics dm;
	private PopupWindow popWin;
	private View anchorView;
	/**
	 * Offsets from the last showAsDropDown call; yoff feeds the vertical position in
	 * adjustShowPositon.
	 */
	private int xoff, yoff;
	private View rootView;

	private TextView titleTv;
	private View selectedLy;
	private TextView countTv;
	private Button submitBtn;

	/**
	 * Ticked entry count, kept in step by updateDataStatus; at 0 the header shows the title again
	 * and the button its not-interested label.
	 */
	private int selectedNum = 0;
	/**
	 * Descriptions of ticked entries joined by commas, e.g. "A,B".
	 */
	private String selectedContent = "";

	private List<UnInterestEntity> data;
	private OnUnInterestListener listener;

	public UnInterestPop(Activity context, List<UnInterestEntity> data,
			OnUnInterestListener listener) {
		this.activity = context;
		this.data = data;
		this.listener = listener;

		dm = ScreenUtil.getDisplayMetrics(context);
		init();
	}

	private void init() {
		rootView = LayoutInflater.from(this.activity).inflate(
				R.layout.pop_uninterest, null);
		initView();
		popWin = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popWin.setFocusable(true);
		popWin.setTouchable(true);
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new ColorDrawable());
		popWin.setContentView(rootView);
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWinowBackgroundAlpha(1f);
			}
		});
	}

	private void initView() {
		rootView.measure(0, 0);
		// A tap on the popup's own background, outside its child controls, closes it.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleTv = (TextView) rootView.findViewById(R.id.pop_title_tv);
		selectedLy = rootView.findViewById(R.id.pop_selected_ly);
		countTv = (TextView) rootView.findViewById(R.id.pop_count_tv);
		GridView gridView = (GridView) rootView.findViewById(R.id.pop_gridview);
		submitBtn = (Button) rootView.findViewById(R.id.pop_submit);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing ticked the listener receives "" rather than leftover text.
				if (selectedNum == 0) {
					selectedContent = "";
				}
				if (listener != null) {
					listener.onUnInterestListener(selectedContent);
				}
				dismiss();
			}
		});
		initViewStatus();
		// The fixed entries go into the caller's list itself, one at the front and one at the end;
		// a null list is replaced by a new one holding only these two.
		if (data == null) {
			data = new ArrayList<UnInterestEntity>();
		}
		data.add(0, new UnInterestEntity(activity.getString(R.string.pop_item_content_poor), false));
		data.add(new UnInterestEntity(activity.getString(R.string.pop_item_seen), false));
		gridView.setAdapter(new PopAdapter(activity));
	}

	private void initViewStatus() {
		if (selectedNum > 0) {
			titleTv.setVisibility(View.GONE);
			selectedLy.setVisibility(View.VISIBLE);
			submitBtn.setText(R.string.pop_btn_ok);
		} else {
			titleTv.setVisibility(View.VISIBLE);
			selectedLy.setVisibility(View.GONE);
			submitBtn.setText(R.string.pop_btn_uninterest);
		}

		countTv.setText(selectedNum + "");
	}

	private void updateDataStatus(int position, boolean isChecked) {
		data.get(position).status = isChecked;
		if (isChecked) {
			selectedNum++;
		} else {
			selectedNum--;
		}
		// Rebuilt from every entry on each change, so the text follows list order, not tick order;
		// ticking entries 2 then 0 gives "desc0,desc2" once the trailing comma is cut.
		selectedContent = "";
		for (UnInterestEntity en : data) {
			if (en.status) {
				selectedContent += en.desc + ",";
			}
		}
		if (!TextUtils.isEmpty(selectedContent)) {
			selectedContent = selectedContent.substring(0, selectedContent
					.length() - 1);
		}
		initViewStatus();
	}

	public void showAsDropDown(View anchor) {
		if (popWin != null) {
			showAsDropDown(anchor, 0, 0);
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (popWin != null) {
			setWinowBackgroundAlpha(0.5f);
			// The arrow aims at the delete image inside the anchor, so the anchor must contain a
			// view with that id; the popup itself is still placed relative to the whole anchor.
			anchorView = anchor.findViewById(R.id.xnews_b_image_news_delete);
			this.xoff = xoff;
			this.yoff = yoff;
			int pos = adjustShowPositon();
			// The computed value replaces yoff as the vertical offset; xoff is passed unchanged.
			popWin.showAsDropDown(anchor, xoff, pos);
		}

	}

	@SuppressLint("NewApi")
	private int adjustShowPositon() {
		boolean isNeedShowUp = true;
		ViewGroup upArrowLy = (ViewGroup) rootView.findViewById(R.id.up_arrow_ly);
		ViewGroup downArrowLy = (ViewGroup) rootView.findViewById(R.id.down_arrow_ly);
		rootView.findViewById(R.id.up_arrow);

		int[] anchorLoc = new int[2];
		anchorView.getLocationOnScreen(anchorLoc);
		int anchorHeight = anchorView.getHeight();

		// 获取屏幕的高度
		int screenHeight = dm.heightPixels;

		// 计算contentView的高宽
		rootView.measure(0, 0);
		int rootViewHeight = rootView.getMeasuredHeight();
		// 判断需要向上弹出还是向下弹出显示
		isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < rootViewHeight);

		// Left padding that puts the arrow under the image centre: image x plus half its width,
		// minus 5dp and the popup's left padding, rounded.
		int finalPosX = (int) (anchorLoc[0] + (anchorView.getWidth() / 2f)
				- ScreenUtil.dip2px(activity, 5) - rootView.getPaddingLeft() + 0.5f);
		int finalPosY = 0;
		if (isNeedShowUp) {
			downArrowLy.setPadding(finalPosX, 0, 0, 0);

			// Lifts the popup by its own height plus the image height plus yoff; e.g. 300 + 40 + 0
			// gives -340.
			finalPosY = -rootViewHeight - anchorHeight - yoff;
			downArrowLy.setVisibility(View.VISIBLE);
			upArrowLy.setVisibility(View.INVISIBLE);
		} else {
			finalPosY = 0 + yoff;
			upArrowLy.setPadding(finalPosX, 0, 0, 0);
			downArrowLy.setVisibility(View.INVISIBLE);
			upArrowLy.setVisibility(View.VISIBLE);
		}

		return finalPosY;
	}

	public void dismiss() {
		if (popWin != null) {
			popWin.dismiss();
		}
	}

	/**
	 * An alpha below 1 dims the whole activity window behind the popup; dismissal sets it back to
	 * 1.
	 */
	public void setWinowBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	public interface OnUnInterestListener {
		void onUnInterestListener(String content);
	}

	public static final class UnInterestEntity {
		public String desc;
		public boolean status;

		public UnInterestEntity(String desc, boolean status) {
			this.desc = desc;
			this.status = status;
		}
	}

	private class PopAdapter extends BaseAdapter {

		private Context context;

		public PopAdapter(Context context) {
			this.context = context;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new CheckBox is made on every call and convertView is not used. The checked state
			// is set before the listener is attached, so restoring state does not call
			// updateDataStatus.
			CheckBox cb = (CheckBox) LayoutInflater.from(context).inflate(R.layout.pop_grid_item, null);
			cb.setText(data.get(position).desc);
			cb.setChecked(data.get(position).status);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					updateDataStatus(position, isChecked);

				}
			});
			return cb;

		}

	}

}
