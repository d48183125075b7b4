/*
 * Builds one list row for a joke: it inflates a row layout, fills title, body, author details,
 * date, vote counts and picture from a JokeInfo, and wires every tap on the row. Title and body
 * HTML are URL-decoded and parsed by Html, then their spans are rebuilt so that links become
 * MyURLSpan and inline images become local drawables from getExpressionFromResource. Vote taps
 * call TopNewsProcess on a background thread, record the vote in JokeData, and report back through
 * the handler field, which turns message codes into toasts. Gif pictures load only after their
 * play button is tapped.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.JokeData;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.AppConnUrl;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.CircleImageView;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.UtilTools;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

/**
 * Serves as its own click listener for the title, body and picture; the other controls get
 * anonymous listeners inside initControlData.
 */
public class JokeListViewItem extends LinearLayout implements View.OnClickListener {
	/**
	 * The joke being shown; initControlData and the vote threads change its pic, up and down
	 * values in place.
	 */
	JokeInfo joke;
    View jokeItemFooter;
	TextView title;
	TextView userName;
	TextView jokeContent;
	ImageView jokeImg;
	ImageView gifPlay,gifImage;
	CircleImageView headSculpture;
	TextView displayDateTime;
	LinearLayout agreeLayout;
	TextView agree;
	LinearLayout disagreeLayout;
	TextView disagree;
	LinearLayout comment_info_layout;
	TextView comment_info_text;
	ImageView mIvJokeItemLine;
	Button user_level;
	TextView user_title;
	TextView user_score;
	TextView user_comeToMoney;
    ImageView more_options;
    private LinearLayout more_options_layout;
	RelativeLayout head_RelativeLayout;
	ImageView flag_zdrm;
	/**
	 * Set by initControlData; onClick opens the detail screen only while this is true.
	 */
	private boolean isshowFoot;
	
    private SharedPreferences mPreferences;

	private LinkedList<String> mCheckedItems = new LinkedList<String>();
	/**
	 * Queue of img sources that the ImageGetter fills during Html.fromHtml and that is drained
	 * head-first as ImageSpans are replaced; title and body share it, so the title's entries are
	 * used up before the body is parsed.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private HashMap<String, View> conterViewObj = new HashMap<String, View>();
	/**
	 * A value of 4 gives the body and the picture the stroke colour as background; the other
	 * values change nothing in this class.
	 */
	int footBarType = 0;
	/**
	 * Inflated row layout; it stays null until the seven-argument constructor inflates it, and
	 * every findViewById in initControlData relies on it.
	 */
	private View view;
	private Activity mActivity;
	
	/**
	 * Stores only the joke and the activity and opens the preferences; nothing is inflated, so
	 * initControlData cannot run on a row built through this constructor alone, because view is
	 * still null.
	 */
	public JokeListViewItem(Activity ctx, JokeInfo newsInfo, String collectType) {
		super(ctx);
		this.joke = newsInfo;
		this.mActivity = ctx;
		mPreferences = ctx.getSharedPreferences(ctx.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public JokeListViewItem(Activity ctx, JokeInfo newsInfo, boolean isEdit,
			int footBarType, boolean isContribute, boolean isMyJoke,
			boolean isshowFoot) {
		// Chaining first sets joke and mActivity, which initControlData reads; the layout is then
		// added as this row's child with wrap_content size before any data is bound.
		this(ctx, newsInfo, "detail");
		this.footBarType = footBarType;
		view = LayoutInflater.from(ctx).inflate(R.layout.joke_listitem, null);
		this.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		initControlData(isshowFoot);
	}

	public void initControlData(boolean isshowFoot) {
		// Passed to setTextSize, which reads it as scaled pixels, for both the title and the body.
		int frontSize = 17;
        
		headSculpture = (CircleImageView) view.findViewById(R.id.head_sculpture);
		userName = (TextView) view.findViewById(R.id.user_name);
		title = (TextView) view.findViewById(R.id.joke_title);
		title.setOnClickListener(this);
		jokeImg = (ImageView) view.findViewById(R.id.joke_img);
		gifPlay = (ImageView) view.findViewById(R.id.gif_play);
		gifImage = (ImageView) view.findViewById(R.id.joke_gif_iamge);
		jokeImg.setOnClickListener(this);
		jokeContent = (TextView) view.findViewById(R.id.joke_content);
		head_RelativeLayout=(RelativeLayout) view.findViewById(R.id.head);
		// The header block and the divider line start hidden, and nothing in this method shows
		// them again.
		head_RelativeLayout.setVisibility(View.GONE);
		agree = (TextView) view.findViewById(R.id.agree);
		disagree = (TextView) view.findViewById(R.id.disagree);
		mIvJokeItemLine = (ImageView) view.findViewById(R.id.joke_item_line);
		mIvJokeItemLine.setVisibility(View.GONE);
		displayDateTime = (TextView) view.findViewById(R.id.deliver_datatime);
		jokeItemFooter = view.findViewById(R.id.joke_item_foot);
		this.isshowFoot = isshowFoot;
		if (isshowFoot) {
			jokeItemFooter.setVisibility(View.VISIBLE);
		} else {
			jokeItemFooter.setVisibility(View.GONE);
		}
		flag_zdrm=(ImageView) view.findViewById(R.id.tophot);
		user_level = (Button) view.findViewById(R.id.user_level);
		user_title = (TextView) view.findViewById(R.id.user_title);
		user_score = (TextView) view.findViewById(R.id.user_score);
		user_comeToMoney = (TextView) view.findViewById(R.id.user_comeToMoney);
		agreeLayout = (LinearLayout) view.findViewById(R.id.agree_layout);
        disagreeLayout = (LinearLayout) view.findViewById(R.id.disagree_layout);
        more_options = (ImageView) view.findViewById(R.id.more_options);
        more_options_layout=(LinearLayout) view.findViewById(R.id.more_options_layout);
		comment_info_text = (TextView) view.findViewById(R.id.comment_tv);
		comment_info_layout = (LinearLayout) view.findViewById(R.id.comment_layout);
		CheckedTextView checkedTextView= (CheckedTextView) view.findViewById(R.id.ctv_text);
		checkedTextView.setChecked(mCheckedItems.contains(joke.getId()));
		// Collects image sources in order; they are swapped for local drawables below
		Html.ImageGetter myImageGetter = new Html.ImageGetter() {  
		    @Override  
		    public Drawable getDrawable(String source) { 
		    	mImageUrls.add(source);
		        // Html falls back to its default placeholder when the getter returns null, so each
		        // img tag still yields an ImageSpan whose range is reused below.
		        return null;  
		    }  
		};  

		// A title that is empty or is the literal text "null" hides the title view.
		if (!"null".equals(joke.getTitle()) && !TextUtils.isEmpty(joke.getTitle())) {
			try {
				title.setVisibility(View.VISIBLE);
				// escape literal percent and plus signs so URL-decoding keeps them
				title.setText(Html.fromHtml(URLDecoder.decode(joke.getTitle().replaceAll("%", "%25").replace("+", "%2B"),"UTF-8"), myImageGetter, tagHandler));
				title.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = title.getText();
			      if (text instanceof Spannable) {
			         int end = text.length();
			         Spannable sp = (Spannable) title.getText();
			         URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			         // clearSpans also drops styling such as bold, so only the link and image
			         // spans added back below survive in the text that is shown.
			         SpannableStringBuilder style = new SpannableStringBuilder(text);
			         style.clearSpans();//should clear old spans
			         for(URLSpan url : urls){
			            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			            style.setSpan(myURLSpan, sp.getSpanStart(url),
			                  sp.getSpanEnd(url), 
			                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			         }
			         ImageSpan[] imageUrls = sp.getSpans(0, end, ImageSpan.class);
			         for(ImageSpan url : imageUrls){
				          // Pairs each ImageSpan with the head of mImageUrls, the source the
				          // getter recorded for it; an img with src "face/smile.gif" gets the
				          // smile drawable, and removing the head lines the next span up with the
				          // next source.
				          style.setSpan(new ImageSpan(getExpressionFromResource(mImageUrls.get(0))), sp.getSpanStart(url),
					                  sp.getSpanEnd(url), 
					                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        	 mImageUrls.remove(0);
			         }
			         title.setText(style);
			      }
			      title.setTextSize(frontSize);
			      
			      try {
					// Tags the title with a JSONObject that holds the joke id and the JokeInfo
					// itself.
					JSONObject obj = new JSONObject();
					obj.put("id", joke.getId());
					obj.put("jokeinfo", joke);
					title.setTag(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		} else {
			title.setVisibility(View.GONE);
		}

		// The body is hidden when it is empty or is exactly the reply prefix; equalsIgnoreCase
		// compares the whole string, so any text after the prefix keeps the body visible.
		if (TextUtils.isEmpty(joke.getContent()) || joke.getContent().equalsIgnoreCase("回复了我: ")) {
			jokeContent.setVisibility(View.GONE);
		} else {
			if (footBarType == 4) {
				jokeContent.setBackgroundColor(mActivity.getResources().getColor(
								R.color.btn_item_stroke_color));
				jokeImg.setBackgroundColor(mActivity.getResources().getColor(
						R.color.btn_item_stroke_color));
			}

			try {
				jokeContent.setVisibility(View.VISIBLE);

				// Same escaping as the title: "100% 好笑+1" becomes "100%25 好笑%2B1" and decodes back
				// to "100% 好笑+1". Without it, URLDecoder throws on the bare "% " sequence.
				jokeContent.setText(Html.fromHtml(URLDecoder.decode(joke.getContent().replaceAll("%", "%25").replace("+", "%2B"),"UTF-8"), myImageGetter, tagHandler));
				jokeContent.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = jokeContent.getText();
			      if (text instanceof Spannable) {
			         int end = text.length();
			         Spannable sp = (Spannable) text;
			         URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			         SpannableStringBuilder style = new SpannableStringBuilder(text);
			         style.clearSpans();//should clear old spans
			         for(URLSpan url : urls){
			            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			            style.setSpan(myURLSpan, sp.getSpanStart(url),
			                  sp.getSpanEnd(url), 
			                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			         }
			         ImageSpan[] imageUrls = sp.getSpans(0, end, ImageSpan.class);
			         for(ImageSpan url : imageUrls){
				          style.setSpan(new ImageSpan(getExpressionFromResource(mImageUrls.get(0))), sp.getSpanStart(url),
					                  sp.getSpanEnd(url), 
					                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        	 mImageUrls.remove(0);
			         }
			         jokeContent.setText(style);
			      }
			      jokeContent.setTextSize(frontSize);
			      
			      try {
						JSONObject obj = new JSONObject();
						obj.put("id", joke.getId());
						obj.put("jokeinfo", joke);
						jokeContent.setTag(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}


		// The level badge shows only for a positive level; zero or a negative level hides it.
		if (joke.getUserLevel()>0) {
            user_level.setText(String.valueOf(joke.getUserLevel()));
            user_level.setVisibility(View.VISIBLE);
        } else {
            user_level.setVisibility(View.GONE);
        }
		
		if (joke.getUserTitle() != null) {
			user_title.setText("段位:" + joke.getUserTitle() + " ");
			user_title.setVisibility(View.VISIBLE);
		} else {
			user_title.setVisibility(View.GONE);
		}
		// The score row and the coin row both depend on a nonzero integral, so a coin value
		// appears only together with a score.
		if (joke.getIntegral() != 0) {
			user_score.setText("积分:" + joke.getIntegral() + " ");
			user_score.setVisibility(View.VISIBLE);
		} else {
			user_score.setVisibility(View.GONE);
		}
		if (joke.getIntegral() != 0) {
			user_comeToMoney.setText("招财币:" + joke.getCoin());
			user_comeToMoney.setVisibility(View.VISIBLE);
		} else {
			user_comeToMoney.setVisibility(View.GONE);
		}

		// Counts arrive as strings; null or "0" hides the count view, and any other text is shown
		// as it is.
		if (joke.getUp() != null && !joke.getUp().equalsIgnoreCase("0")) {
			agree.setText(joke.getUp());
		} else {
			agree.setVisibility(View.GONE);
		}
		
		if(joke.getDown()!=null&&!joke.getDown().equalsIgnoreCase("0")){
			// The down count is always shown as negative, whatever its stored sign: "3" and "-3"
			// both display "-3". The text has to parse as an int.
			disagree.setText(""+(0-Math.abs(Integer.parseInt(joke.getDown()))));

		}else{

			disagree.setVisibility(View.GONE);
		}
		

		// The avatar is hidden when there is no photo address or when the user name is the literal
		// text "null".
		if (joke.getPhoto() == null || "".equals(joke.getPhoto())
				|| "null".equals(joke.getUserName())) {
			headSculpture.setVisibility(View.GONE);
		} else {
			headSculpture.setVisibility(View.VISIBLE);
			// 异步加载头像
			try {
				// Loads in the background with head_test as the placeholder; any exception is only
				// logged, and the avatar view stays visible.
				AsynImageLoader.showImageAsyn(headSculpture, joke.getPhoto(),R.drawable.head_test);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				JSONObject obj = new JSONObject();
				obj.put("id", joke.getUserId());
				// The avatar tag is the JSON text of {"id": userId}, a String, while the title and
				// body tags are JSONObjects.
				headSculpture.setTag(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if ((joke.getDisplayDate() != null && !"".equals(joke.getDisplayDate()))
				|| (joke.getDate() != null && !"".equals(joke.getDate()))) {
			displayDateTime.setVisibility(View.VISIBLE);
			// Prefers the display date and falls back to the raw date when the display date is
			// null or empty.
			displayDateTime.setText(joke.getDisplayDate() == null
					|| joke.getDisplayDate().equalsIgnoreCase("") ? joke
					.getDate() : joke.getDisplayDate());
		} else {

			displayDateTime.setVisibility(View.GONE);
		}
		// Captured before setPic rewrites the address below; the checks below use this captured
		// value, and the gif click and the image loader the rewritten address.
		final String picUrl = joke.getPic();
		// Shown while the gif downloads; both Glide callbacks hide it again.
		final View pb = view.findViewById(R.id.progressbar);
		
		gifPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the static picture and the play button for the gif view; the static
				// drawable is kept as Glide's placeholder and error image.
				gifPlay.setVisibility(View.GONE);
				jokeImg.setVisibility(View.GONE);
				gifImage.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
				Glide
				.with(mActivity)
				.load(joke.getPic().replace("#gif", ""))
				.asGif()
				.placeholder(jokeImg.getDrawable())
				.error(jokeImg.getDrawable())
				.listener(new RequestListener<String, GifDrawable>() {
					// Both callbacks return false, so Glide still goes on to set the error
					// drawable or the loaded gif on the target.
					@Override
					public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
						pb.setVisibility(View.GONE);
						return  false;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						pb.setVisibility(View.GONE);
						return false;
					}
				})
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(gifImage);
			}
		});
		
		// Both gif views start hidden; the picture checks below decide whether the play button
		// appears.
		gifImage.setVisibility(View.GONE);
		gifPlay.setVisibility(View.GONE);
		
		// A global switch: when it is off, no picture loads at all, gifs included.
		if(NewsApplication.isShowNewsImg){
			if (!TextUtils.isEmpty(picUrl) && !"null".equals(picUrl)) {
				jokeImg.setVisibility(View.VISIBLE);	
				// Only addresses without a scheme are rewritten; a plain path such as "p/1.jpg"
				// becomes BASE_GET_IMG_URL + "p/1.jpg".
				if (!picUrl.contains("http://") && !picUrl.contains("https://")) {
					if (!picUrl.contains("readImage.jsp")) {
						joke.setPic(AppConnUrl.BASE_GET_IMG_URL + picUrl);	
					} else {
						// For "readImage.jsp?id=42" the split gives ["readImage.jsp?id", "42"], so
						// the address becomes BASE_GET_IMG_URL + "42"; with no "=" the address is
						// left unchanged.
						String[] tmp = picUrl.split("=");
						String rid = null;
						if (tmp.length > 1) {
							rid = tmp[1];
						}
						if (rid != null) {
							joke.setPic(AppConnUrl.BASE_GET_IMG_URL + rid);
						}
					}
				}
				// Uses the rewritten address; jokeImg shows the item_default drawable until the
				// load finishes.
				AsynImageLoader.getInstance().showImageAsyn(jokeImg, joke.getPic(), R.drawable.item_default);

			// Tests the captured original, so the "#gif" suffix is found whether or not the
			// address was rewritten.
			if (picUrl.endsWith("#gif")) {
				// A gif picture gets no id tag, while a still picture is tagged with the JSON text
				// of its joke id.
				jokeImg.setTag(null);
				gifPlay.setVisibility(View.VISIBLE);
			}
			else {
				gifPlay.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject();
					obj.put("id", joke.getId());
					jokeImg.setTag(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			} else {
				jokeImg.setVisibility(View.GONE);
			}
		} else {
			jokeImg.setVisibility(View.GONE);
		}
        agreeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The vote request runs off the UI thread; the result comes back only as a Message
                // code: 4 already up-voted, 6 already down-voted, 1 success, 0 failure.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Message msg = new Message();
                            // Either earlier vote blocks a new one, since both the up map and the
                            // down map are checked before any request is made.
                            if (JokeData.getInstance().getIsUp().containsKey(joke.getId())) {
                                msg.what = 4;
                            } else if (JokeData.getInstance().getIsDown().containsKey(joke.getId())) {
                                msg.what = 6;
                            } else {
                                String userName = UserUtils.getAccount(mActivity);
                                ValueResult valueResult = TopNewsProcess
                                        .upDownJoke(mActivity, joke.getId(), joke.getUserId(), 1, userName,
                                                joke, "thumbup");
                                // A vote counts as accepted when a result comes back and its
                                // result text is anything other than "0".
                                if (valueResult != null
                                        && (valueResult == null || !valueResult.getResult().equals(
                                        "0"))) {
                                    // Increments the stored count, which has to be numeric text:
                                    // "7" becomes "8".
                                    joke.setUp("" + (Integer.parseInt(joke.getUp()) + 1));
                                    // View updates go through the handler so that they run on the
                                    // thread the handler belongs to, not on this worker thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Integer.valueOf(joke.getUp()) > 0) {
                                                agree.setText(joke.getUp());
                                            }
                                        }
                                    });
                                    msg.what = 1;
                                    // The joke is marked only after a success, so a failed vote
                                    // can be tried again.
                                    JokeData.getInstance().getIsUp().put(joke.getId(), true);
                                } else {
                                    msg.what = 0;
                                }
                            }
                            // Sent inside the try, so an exception here logs the trace and shows
                            // no toast at all.
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        disagreeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Created before the try and sent after it, so an exception leaves what at
                        // 0 and the failure toast still appears.
                        Message msg = new Message();
                        try {
                            if (JokeData.getInstance().getIsUp().containsKey(joke.getId())) {
                                msg.what = 4;
                            } else if (JokeData.getInstance().getIsDown().containsKey(joke.getId())) {
                                msg.what = 6;
                            } else {
                                String userName = UserUtils.getAccount(mActivity);
                                ValueResult valueResult = TopNewsProcess
                                        .upDownJoke(mActivity, joke.getId(), joke.getUserId(), -1, userName,
                                                joke, "thumbdown");
                                if (valueResult != null
                                        && (valueResult == null || !valueResult.getResult().equals("0"))) {
                                    // Lowers the stored down count by one: "-3" becomes "-4" and
                                    // "3" becomes "2".
                                    joke.setDown("" + (Integer.parseInt(joke.getDown()) - 1));
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Refreshes the view only for a nonzero count; the
                                            // view keeps its earlier text otherwise.
                                            if (Integer.valueOf(joke.getDown()) != 0)
                                                disagree.setText(joke.getDown());
                                        }
                                    });
                                    msg.what = 2;
                                    JokeData.getInstance().getIsDown().put(joke.getId(), true);
                                } else {
                                    msg.what = 0;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        comment_info_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(mActivity, NewsCommentsActivity.class);
                intent2.putExtra("rid", joke.getId());
                intent2.putExtra("index", "nnews");
                // The type extra is chosen by the presence of a video address: "5=0" without one
                // and "6=0" with one.
                intent2.putExtra("type", TextUtils.isEmpty(joke.getVideourl()) ? "5=0" : "6=0");
                // The comments screen gets the title, or the body when the title is empty, for its
                // heading.
                intent2.putExtra("title", TextUtils.isEmpty(joke.getTitle()) ? joke.getContent() : joke.getTitle());
                mActivity.startActivity(intent2);
            }
        });

        more_options_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the share data lazily through share(), with 1001 passed as the dialog's
                // last argument.
                new ShareDialog(mActivity, true, new ShareDialog.OnShareListener() {

                    @Override
                    public ShareEntity share() {

                        String url = "http://share.example/news/detailJoke.htm?id="+joke.getId()+"&app=y";

                        ShareEntity entity = new ShareEntity();
                        // A title, when present, is the share title and the unescaped body is the
                        // text; otherwise the unescaped body becomes the title, and the fixed
                        // label is used when both are empty.
                        if (!TextUtils.isEmpty(joke.getTitle())) {
                            entity.setShareTitle(joke.getTitle());
                            if (!TextUtils.isEmpty(joke.getContent())) {
                                entity.setShareText(StringEscapeUtils.unescapeHtml4(joke.getContent()));
                            }
                        } else if (!TextUtils.isEmpty(joke.getContent())) {
                            entity.setShareTitle(StringEscapeUtils.unescapeHtml4(joke.getContent()));
                        } else {
                            entity.setShareTitle("段子分享");
                        }

                        // For a gif the row view itself is handed over as the picture; otherwise
                        // the picture address is shared.
                        if (joke.getPic() != null && joke.getPic().endsWith("#gif")) {
                            entity.setPicView(JokeListViewItem.this);
                        } else {
                            entity.setShareImageUrl(joke.getPic());
                        }
                        entity.setShareUrl(url);
                        entity.setFromType("from_joke");
                        return entity;
                    }
                }, 1001).show();
            }
        });
        jokeContent.setOnClickListener(this);
        // Copies the body's shown text, links and image spans included, to the clipboard.
        jokeContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!TextUtils.isEmpty(jokeContent.getText())){
                    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(jokeContent.getText());
                    Toast.makeText(mActivity ,"段子已复制成功",Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the long press unconsumed, so the ordinary click on the
                // body can still fire when the finger lifts.
                return false;
            }
        });
    }

	/**
	 * Passed to every Html.fromHtml call in this class; its empty handleTag adds no markup for
	 * tags that Html does not know.
	 */
	Html.TagHandler tagHandler = new Html.TagHandler() {

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {

		}
	};

	/**
	 * Maps an image URL to the drawable with the same file name, e.g. ".../smile.gif" gives
	 * "smile"; a name with no "." after the last "/" is taken whole. A name with no
	 * drawable gives id 0, whose getDrawable throws NotFoundException, and list_dxt is used
	 * instead.
	 */
	public Drawable getExpressionFromResource(String url) {
		
		// The drawable is a square whose side is three times the user's font size, e.g. 16 gives
		// 48 by 48.
		int frontSize = FrontUtil.getFrontSize(mActivity) * 3;
		
		String pic_name = "";
		// A dot that comes before the last slash is ignored: "a.b/smile" gives "smile", taken
		// whole.
		pic_name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length());		

		Resources resource = mActivity.getResources();
		int id = resource.getIdentifier(pic_name, "drawable", mActivity.getPackageName());
			Drawable drawable = null;
			try {
				drawable = resource.getDrawable(id);
				drawable.setBounds(0, 0,frontSize, frontSize);
			} catch (Resources.NotFoundException e) {
				drawable = resource.getDrawable(R.drawable.list_dxt);
				drawable.setBounds(0, 0, frontSize, frontSize);
			}

		return drawable;
	}
	
	@Override
	public void onClick(View v) {
        // The title, the body and the picture all open the same detail screen with the whole
        // JokeInfo.
        switch (v.getId()) {
		case R.id.joke_title:
		case R.id.joke_content:
		case R.id.joke_img:
			if(isshowFoot){
				// Repeated taps are dropped so that a quick double tap starts only one detail
				// screen.
				if(!UtilTools.isRepeatClick()){
					Intent intent = new Intent();
					intent.putExtra("jokeInfo", joke);
					intent.setClass(mActivity, NewsDetailActivity.class);
					mActivity.startActivity(intent);
				}
			}
			break;			
		default:
			break;
		}
	}

	/**
	 * Replaces URLSpan in the title and body, keeping the link address that the original span
	 * carried.
	 */
	public class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

        @Override
        public void onClick(View widget) {


		}
	}
	
    /**
     * Created while the row is constructed, so it posts to the looper of the constructing thread;
     * each code from the vote threads becomes one toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Toast.makeText(mActivity, "倒成功了!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mActivity, "顶成功了!", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(mActivity, "失败了!", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(mActivity, "已经顶过了!", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(mActivity, "已经倒过了!", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Code 5 expects msg.obj to be a JokeInfo, which is passed on to the joke
                    // details screen.
                    Intent intent = new Intent(mActivity,JokeDetailsActivity.class);
                    intent.putExtra("jokeInfo", (JokeInfo) msg.obj);
                    mActivity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

}
