/*
 * Shows the detail of one joke as the header of a pull-to-refresh list: the author's avatar, name,
 * level, rank, score and coins, plus the joke's title, date, image and HTML body. The constructor
 * builds the list and header once, and each initData call refills the header views from a JokeInfo
 * and keeps that object for isEmpty and getCurrentJokeInfo. The body HTML is parsed with an image
 * getter that records each image source in order into mImageUrls. Each resulting image span is
 * then swapped for a local emoticon drawable from getExpressionFromResource, taking sources from
 * the front of that list so spans and sources pair in document order.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elraro.news.R;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.ui.UserInfoModifyDialogFragment;
import com.elraro.news.util.AppConnUrl;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.CircleImageView;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JokeDetailItemView extends LinearLayout implements View.OnClickListener {

	private Context context;
	PullToRefreshListView listView;
	View headerView;
	View convertView;//listview 的view
	JokeInfo jokeInfo;

	ImageView jokeImg;
	TextView displayDateTime;
	TextView jokecontent;
	TextView user_comeToMoney;
	Button user_level;
	TextView user_title;
	TextView user_score;
	private TextView userName;
	private RelativeLayout head_RelativeLayout;


	/**
	 * Filled by myImageGetter in the order Html.fromHtml meets image tags and emptied from the
	 * front by the span loop in initData; the list is shared across initData calls.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	/**
	 * Returning null lets Html.fromHtml insert its own placeholder ImageSpan for each image, which
	 * initData later replaces with the matching emoticon.
	 */
	Html.ImageGetter myImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			mImageUrls.add(source);
			return null;
		}
	};


	public JokeDetailItemView(Context context) {
		super(context);
		this.context = context;
		headerView = LayoutInflater.from(context).inflate(R.layout.details_item, null);
		convertView = LayoutInflater.from(context).inflate(R.layout.ptrlist_layout, null);
		listView = (PullToRefreshListView) convertView.findViewById(R.id.ptr_list);
		// The detail header goes in as a list header view, so it scrolls together with the list
		// rows.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.requestDisallowInterceptTouchEvent(false);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(convertView, layoutParams);
	}

	public void initData(JokeInfo jokeInfo){
		// Null info or a null or empty id leaves every view and the stored jokeInfo untouched, so
		// isEmpty stays true if no earlier call succeeded.
		if(jokeInfo == null || jokeInfo.getId() == null || jokeInfo.getId().isEmpty())
			return;

		this.jokeInfo = jokeInfo;

		// Base text size: the user name and body use it as is and the title uses it plus 2.
		int fontSize = FrontUtil.getFrontSize(context);

		CircleImageView head_sculpture = (CircleImageView) headerView.findViewById(R.id.head_sculpture);
		TextView user_name = (TextView) headerView.findViewById(R.id.user_name);
		TextView joke_title = (TextView) headerView.findViewById(R.id.joke_title);
		jokecontent = (TextView) headerView.findViewById(R.id.joke_content);
		head_RelativeLayout = (RelativeLayout) headerView.findViewById(R.id.head);
		user_score = (TextView) headerView.findViewById(R.id.user_score);
		user_comeToMoney = (TextView) headerView.findViewById(R.id.user_comeToMoney);
		user_level = (Button) headerView.findViewById(R.id.user_level);
		user_title = (TextView) headerView.findViewById(R.id.user_title);
		displayDateTime = (TextView) headerView.findViewById(R.id.deliver_datatime);
		userName = (TextView) headerView.findViewById(R.id.user_name);

		if(jokeInfo.getPhoto()!=null && !"".equals(jokeInfo.getPhoto()) && !"null".equals(jokeInfo.getUserName())){
			head_sculpture.setVisibility(View.VISIBLE);
			try {
				AsynImageLoader.showImageAsyn(head_sculpture, jokeInfo.getPhoto(), R.drawable.head_test);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			head_sculpture.setVisibility(View.GONE);
		}

		jokeImg = (ImageView) headerView.findViewById(R.id.joke_img);

		if (!TextUtils.isEmpty(jokeInfo.getPic()) && !"null".equals(jokeInfo.getPic())) {
			jokeImg.setVisibility(View.VISIBLE);
			try {
				// A "#gif" suffix marks an animated image: AsynImageLoader first shows a static
				// image, then Glide loads the URL without the marker as a GIF into the same view,
				// e.g. "a/b.gif#gif" loads "a/b.gif", with the current drawable as placeholder and
				// error image.
				if (jokeInfo.getPic().endsWith("#gif")) {
					AsynImageLoader.showImageAsyn(jokeImg, jokeInfo.getPic(), R.drawable.item_default);
					Glide.with(UserInfoModifyDialogFragment.mActivity)
							.load(jokeInfo.getPic().replace("#gif", ""))
							.asGif()
							.placeholder(jokeImg.getDrawable())
							.error(jokeImg.getDrawable())
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(jokeImg);
				} else {
					// Relative paths become absolute by prefixing the base image URL; a
					// readImage.jsp path keeps only the text between the first and second "=",
					// e.g. "readImage.jsp?rid=42" becomes base plus "42", and with no "=" the path
					// is left as is. The rewritten path is written back into jokeInfo.
					if (!jokeInfo.getPic().contains("http://") && !jokeInfo.getPic().contains("https://")) {
						if (!jokeInfo.getPic().contains("readImage.jsp")) {
							jokeInfo.setPic(AppConnUrl.BASE_GET_IMG_URL + jokeInfo.getPic());
						} else {
							String tmp[] = jokeInfo.getPic().split("=");
							String rid = null;
							if (tmp.length > 1)
								rid = tmp[1];
							if (rid != null)
								jokeInfo.setPic(AppConnUrl.BASE_GET_IMG_URL + rid);
						}
					}
					AsynImageLoader.showImageAsyn(jokeImg, jokeInfo.getPic(), R.drawable.item_default);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			jokeImg.setVisibility(View.GONE);
		}
		if (jokeInfo.getUserName()!=null && !"".equals(jokeInfo.getUserName()) && !"null".equals(jokeInfo.getUserName())) {
			user_name.setVisibility(View.VISIBLE);
			user_name.setText(jokeInfo.getUserName());
			user_name.setTextSize(fontSize);

		}else {
			user_name.setVisibility(View.GONE);
		}

		if (jokeInfo.getTitle()!=null && !"null".equals(jokeInfo.getTitle()) && !"".equals(jokeInfo.getTitle())) {
			try {
				joke_title.setVisibility(View.VISIBLE);
				// Each % and + is escaped first so both decode as themselves instead of throwing or
				// turning into a space, e.g. "50%+off" shows "50%+off".
				joke_title.setText(URLDecoder.decode(jokeInfo.getTitle().replaceAll("%", "%25").replace("+", "%2B"),"utf-8"));
				joke_title.setTextSize(fontSize+2);
			} catch ( UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			joke_title.setVisibility(View.GONE);
		}


		// The avatar's tag carries a JSON object {"id": userId} for the click listener.
		if(jokeInfo.getPhoto()!=null && !"".equals(jokeInfo.getPhoto()) && !"null".equals(jokeInfo.getUserName())){
			head_sculpture.setVisibility(View.VISIBLE);
			try {
				AsynImageLoader.showImageAsyn(head_sculpture, jokeInfo.getPhoto(), R.drawable.head_test);
			} catch (Exception e) {
				e.printStackTrace();
			}

			JSONObject object = new JSONObject();
			try {
				object.put("id", jokeInfo.getUserId());
				head_sculpture.setTag(object.toString());
				head_sculpture.setOnClickListener(this);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else {
			head_sculpture.setVisibility(View.GONE);
		}

		// No usable user name hides the whole header row and the avatar, overriding the avatar
		// visibility set above.
		if(jokeInfo.getUserName()!=null && !"".equals(jokeInfo.getUserName()) && !"null".equals(jokeInfo.getUserName())){
			head_RelativeLayout.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
			userName.setText(jokeInfo.getUserName());
		}else {
			head_RelativeLayout.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);
			head_sculpture.setVisibility(View.GONE);
		}

		// The display date wins over the raw date; the row is hidden only when both are null or
		// empty.
		if ((jokeInfo.getDisplayDate() != null && !"".equals(jokeInfo.getDisplayDate()))
				|| (jokeInfo.getDate() != null
				&& !"".equals(jokeInfo.getDate()))) {
			displayDateTime.setVisibility(View.VISIBLE);
			if(jokeInfo.getDisplayDate() != null && !"".equals(jokeInfo.getDisplayDate()) ){
				displayDateTime.setText(jokeInfo.getDisplayDate());
			}else{
				displayDateTime.setText(jokeInfo.getDate());
			}
		}else {
			displayDateTime.setVisibility(View.GONE);
		}

		// Only a positive level is shown.
		if (jokeInfo.getUserLevel() > 0) {
			user_level.setText(jokeInfo.getUserLevel()+"");
			user_level.setVisibility(View.VISIBLE);
		} else {
			user_level.setVisibility(View.GONE);
		}
		if (jokeInfo.getUserTitle() != null) {
			user_title.setText("段位:" + jokeInfo.getUserTitle() + " ");
			user_title.setVisibility(View.VISIBLE);
		} else {
			user_title.setVisibility(View.GONE);
		}
		// findViewById returns null when the header layout has no view with that id, so these rows
		// are only filled when present.
		if (user_score != null) {
			if (jokeInfo.getIntegral() != 0) {
				user_score.setText("积分:" + jokeInfo.getIntegral() + " ");
				user_score.setVisibility(View.VISIBLE);
			} else {
				user_score.setVisibility(View.GONE);
			}
		}

		if (user_comeToMoney != null) {
			if (jokeInfo.getIntegral() != 0) {
				user_comeToMoney.setText("招财币:" + jokeInfo.getCoin());
				user_comeToMoney.setVisibility(View.VISIBLE);
			} else {
				user_comeToMoney.setVisibility(View.GONE);
			}

		}

		// LinkMovementMethod makes links in the parsed HTML respond to taps.
		jokecontent.setText(Html.fromHtml(jokeInfo.getContent(), myImageGetter, null));
		jokecontent.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = jokecontent.getText();
		// The body is copied, stripped of every span, and each image span is set again at its old
		// start and end with an emoticon drawable. For example, "hi<img src='x/smile.png'>" yields
		// one image span and mImageUrls ["x/smile.png"], and that span is redrawn with the
		// drawable named "smile".
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) jokecontent.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();

			ImageSpan[] imageUrls = sp.getSpans(0, end, ImageSpan.class);
			for (ImageSpan url : imageUrls) {
				// 处理表情包
				style.setSpan(new ImageSpan(getExpressionFromResource(mImageUrls.get(0))), sp.getSpanStart(url),
						sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Dropping the used source makes the next span pair with the next recorded image.
				mImageUrls.remove(0);
			}
			jokecontent.setText(style);
		}
		jokecontent.setTextSize(fontSize);
	}

	@Override
	public void onClick(View v) {

	}



	public boolean isEmpty() {
		return jokeInfo == null;
	}
	public JokeInfo getCurrentJokeInfo() {
		return jokeInfo;
	}

	/**
	 * 将本地的图片转换为使用的drawable
	 */
	public Drawable getExpressionFromResource(String url) {
		// Emoticons are square at three times the font size, e.g. size 16 gives 48 px; the
		// resource name is the text between the last "/" and the last ".", e.g. ".../smile.png"
		// gives "smile"; a name with no "." after the last "/" is taken whole.
		int frontSize = FrontUtil.getFrontSize(context) * 3;
		String pic_name = url.substring(url.lastIndexOf("/") + 1,
				url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length());
		Resources resource = context.getResources();
		// getIdentifier returns 0 for an unknown name, so getDrawable throws NotFoundException and
		// the fallback list_dxt drawable is used at the same square size.
		int id = resource.getIdentifier(pic_name, "drawable",
				context.getPackageName());
		Drawable drawable;
		try {
			drawable = resource.getDrawable(id);
			drawable.setBounds(0, 0, frontSize, frontSize);
		} catch (Resources.NotFoundException e) {
			drawable = resource.getDrawable(R.drawable.list_dxt);
			drawable.setBounds(0, 0, frontSize, frontSize);
		}
		return drawable;
	}
}
