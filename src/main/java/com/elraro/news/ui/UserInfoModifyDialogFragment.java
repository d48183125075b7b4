/*
 * A dialog fragment that edits one field of the user's profile, chosen by the integer type passed
 * to newInstance: list choices (photo source, gender, confirm), a date picker for the birthday,
 * linked province and city wheels for area and home place, and text fields for nickname, phone,
 * password and interest entries. onCreateView builds the layout for the type and also looks up the
 * profile TextViews in the host activity. onActivityCreated then sets the title and wires the OK
 * and Cancel buttons, so it relies on onCreateView having found them. On OK, ok() checks the input
 * and hands it to modifySuccess, which writes the default SharedPreferences and the matching host
 * view; only the password type goes through modifyInfo and ModifyAsyncTask to the server, where
 * handleModify reads the JSON reply. Province and city names live in static arrays filled by
 * initData, and mModifyType plus mSelectedText carry the chosen field and value between these
 * steps.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elraro.news.R;
import com.elraro.news.adapter.WheelCityAdapter;
import com.elraro.news.commom.CoinInfo;
import com.elraro.news.entity.Province;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.view.wheel.OnWheelChangedListener;
import com.elraro.news.view.wheel.OnWheelClickedListener;
import com.elraro.news.view.wheel.OnWheelScrollListener;
import com.elraro.news.view.wheel.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改性别,生日,地区对话框Fragment
 */
public class UserInfoModifyDialogFragment extends DialogFragment implements View.OnClickListener {



	private static final String ARG_TITLE = "title";
	private static final String ARG_TYPE = "type";
	/**
	 * Row labels for type 1; the click handler starts an action for positions 0 to 2, and the last
	 * row only closes the dialog.
	 */
	private static final String[] PHOTO_CHOICES = {"推荐头像", "选择本地图片", "拍照", "取消"};
	/**
	 * Position 2, the last label, closes without a change; the other labels become the saved
	 * gender value as they stand.
	 */
	private static final String[] GENDER_CHOICES = {"男", "女", "取消"};
	private static final String[] CONFIRM_CHOICES = {"确定", "取消"};
	private static final String[] CONSTELLATIONS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
	/** 省份 */
	private static String[] PROVINCES = new String[34];
	/** 各省份下的城市 */
	private static String[][] CITIES = new String[34][40];
	/**
	 * Selects layout and behaviour; read from the arguments in onCreateView, and stays 1 (the
	 * photo list) when no arguments are given.
	 */
	private int mType = 1;
	private TextView mTvTitle;
	private ListView mListView;
	private String mTitle;
	/**
	 * Field tag set in ok() or modifyPsw(); modifySuccess maps it to a preference key and a host
	 * view, and modifyInfo sends it as the act parameter.
	 */
	private String mModifyType ="sex";
	private Toast mToast;
	private ProgressDialog mProgressDialog;
	private SharedPreferences mPreferences;
	private Button mBtnOk;
	private Button mBtnCancle;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Value being saved: the tapped label, the formatted date, "province·city" or the trimmed
	 * text; handleModify reads it again after the server replies.
	 */
	private String mSelectedText;
	private DatePicker mDatePicker;

	/** City choose wheel */
	private WheelView mWheelViewProvince;
	private WheelView mWheelViewCity;

	/** True if the user is scrolling */
	private boolean mScrolling = false;
	/**
	 * Views of the host activity's layout, not of the dialog; found in onCreateView so
	 * modifySuccess can update the profile screen directly.
	 */
	private TextView mTvUserGender;
	private TextView mTvUserArea;
	private TextView mTvUserBirthday;
	
	/**
	 * Static, so it is shared by every instance and outlives this one; only the three-argument
	 * newInstance sets it, and it picks the preferences and is finished after a password change.
	 */
	public static Activity mActivity;
	private Drawable drawable;
	/**
	 * Host activity captured in onCreateView; the keyboard service and the password notice dialog
	 * use it.
	 */
	private Context context;
	private TextView mTvaffectivestate;
	private TextView mTvbirthplace;
	private TextView mTvVocation, mTvUserNickName;
	private TextView mTvWeight;
	private TextView mTvHeight;
	private TextView mTvElseHobby;
	private TextView mTvEnjoyPerson;
	private TextView mTvbrand;
	private TextView mTveducational;
	private TextView mTvmovie;
	private TextView mTvmusic;
	private TextView mTvsports;
	private TextView mTVConstellation;
	private TextView mTvBooks;
	private TextView mTvUserPhone;
	private EditText EtName2;
	

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	/**
	 * Set in onAttach; logout passes it to CoinInfo.
	 */
	private Context mContext;
	@Override
	public void onAttach(Context context) {
		mContext = context;
		super.onAttach(context);
	}
	/**
	 * Type and title travel in the arguments bundle, so they survive the framework re-creating the
	 * fragment.
	 */
	public static UserInfoModifyDialogFragment newInstance(int type, String title) {
		UserInfoModifyDialogFragment fragment = new UserInfoModifyDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_TYPE, type);
		bundle.putString(ARG_TITLE, title);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Same as the two-argument form, plus it stores the activity in the static mActivity for later
	 * use by preferences and logout.
	 */
	public static UserInfoModifyDialogFragment newInstance(int type, String title,Activity cActivity) {
		mActivity = cActivity;
		UserInfoModifyDialogFragment fragment = new UserInfoModifyDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_TYPE, type);
		bundle.putString(ARG_TITLE, title);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The lookups below search the host activity's layout; an id that activity lacks gives
		// null.
		context = getActivity();
		mTvUserGender = (TextView) getActivity().findViewById(R.id.tv_user_gender);
		mTvUserArea = (TextView) getActivity().findViewById(R.id.tv_user_area);
		mTvbirthplace = (TextView) getActivity().findViewById(R.id.tv_birthplace);
		
		mTvaffectivestate = (TextView) getActivity().findViewById(R.id.tv_affective__state);
		mTvVocation = (TextView) getActivity().findViewById(R.id.tv_vocation);
		mTvUserBirthday = (TextView) getActivity().findViewById(R.id.tv_user_birthday);
		mTvUserNickName = (TextView) getActivity().findViewById(R.id.tv_user_nickname);

		mTvWeight = (TextView) getActivity().findViewById(R.id.tv_weight);
		mTvHeight = (TextView) getActivity().findViewById(R.id.tv_Height);
		mTvElseHobby = (TextView) getActivity().findViewById(R.id.tv_else_hobby);
		mTvEnjoyPerson = (TextView) getActivity().findViewById(R.id.tv_enjoy_person);
		mTvbrand = (TextView) getActivity().findViewById(R.id.tv_brand);
		mTveducational = (TextView) getActivity().findViewById(R.id.tv_educational);
		wheeView = (WheelView) getActivity().findViewById(R.id.wv);
		mTvsports = (TextView) getActivity().findViewById(R.id.tv_sports);
		mTvmusic = (TextView) getActivity().findViewById(R.id.tv_music);
		mTvmovie = (TextView) getActivity().findViewById(R.id.tv_movie);
		mTvBooks = (TextView) getActivity().findViewById(R.id.tv_books);
		mTVConstellation = (TextView) getActivity().findViewById(R.id.tv_constellation);
		this.mTvUserPhone = (TextView) getActivity().findViewById(R.id.tv_user_phone);
		// Preferences come from mActivity's application when it was set, otherwise from the
		// current host; both resolve to the default shared preferences.
		if(mActivity!=null){
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
		}else{
			mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		}

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("正在和服务器通信中……");
		// The neutral button only hides the progress dialog; a running ModifyAsyncTask is not
		// cancelled and still delivers its result.
		mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mProgressDialog.dismiss();
					}
				});

		if (getArguments() != null) {
			mType = getArguments().getInt(ARG_TYPE, 1);
			mTitle = getArguments().getString(ARG_TITLE);
		}
		// The no-title feature must be requested before the dialog's content is set, which is why
		// this happens in onCreateView.
		if (getDialog() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}



		// Stays null for any type not listed below, such as 12, leaving the dialog without
		// content.
		View view =null;
		// 1:头像 2:性别 17:确定/取消列表
		if(mType==1||
				mType==2||mType==17){
			view = initPhotoAndGenderDialog(inflater);
		}else if(mType==3){
			view = inflater.inflate(R.layout.fragment_birthday_dialog, null);
			mDatePicker = (DatePicker) view.findViewById(R.id.dp_picker);
			mBtnOk = (Button) view.findViewById(R.id.btn_ok);
			mBtnCancle = (Button) view.findViewById(R.id.btn_cancle);
			mTvTitle = (TextView) view.findViewById(R.id.tv_title);

			// Stored birthdays have the form "yyyy-MM-dd"; an empty value opens the picker at
			// today.
			String birthday = mPreferences.getString("mi_birthday", "");
			if(birthday.toString().trim().length()<=0 ){
				// 设置DatePicker
				Calendar cal = Calendar.getInstance(); 
				mDatePicker.setCalendarViewShown(false);
				// The maximum date stops a birthday later than now from being picked.
				mDatePicker.setMaxDate(System.currentTimeMillis());
				mDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			}else{
				mDatePicker.setCalendarViewShown(false);
				mDatePicker.setMaxDate(System.currentTimeMillis());
				// DatePicker months are zero-based, so the stored month is lowered by one:
				// "1990-03-05" opens at year 1990, month index 2, day 5.
				mDatePicker.updateDate(Integer.valueOf(birthday.split("-")[0]), Integer.valueOf(birthday.split("-")[1])-1, Integer.valueOf(birthday.split("-")[2]));
			}

		}else if(mType==4||
				mType==28){
			// The wheel adapters read the static arrays, so initData must run before
			// initWheelDialog builds them.
			initData();
			view = initWheelDialog(inflater);
		}else if(mType==9||mType==10||mType==11||
				mType==22||mType==23||mType==24||
				mType==25||mType==26||mType==27||
				mType==29||mType==30||mType==31||
				mType==32||mType==33||mType==34||
				mType==35) {
			view = initFragmentDialog(inflater);
		}
		return view;
	}
	// 地址,名称,手机号修改Dialog
	private View initFragmentDialog(LayoutInflater inflater) {
		// One layout serves every text-entry type; the branches below hide the rows a type does
		// not use.
		View view = inflater.inflate(R.layout.fragment_address_dialog, null);
		inflater.inflate(R.layout.footer_view, null);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mBtnCancle = (Button) view.findViewById(R.id.btn_cancle);
		mBtnOk = (Button) view.findViewById(R.id.btn_ok);
		Button BtnSetDefaultAddress = (Button) view.findViewById(R.id.btn_set_default_address);
		BtnDelName = (ImageButton) view.findViewById(R.id.ibtn_del_name);
		BtnDelAddress = (ImageButton) view.findViewById(R.id.ibtn_del_address);
		BtnDelTel = (ImageButton) view.findViewById(R.id.ibtn_del_tel);
		BtnDelZipCode = (ImageButton) view.findViewById(R.id.ibtn_del_zip_code);

		BtnDelName.setOnClickListener(this);
		BtnDelAddress.setOnClickListener(this);
		BtnDelTel.setOnClickListener(this);
		BtnDelZipCode.setOnClickListener(this);
		BtnSetDefaultAddress.setOnClickListener(this);

		EtZipCode = (EditText) view.findViewById(R.id.et_zip_code);
		EtTel = (EditText) view.findViewById(R.id.et_tel);
		rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rll = (RelativeLayout) view.findViewById(R.id.rll);
		mTvText = (TextView) view.findViewById(R.id.tv_cm_kg);
		EtAddress = (EditText) view.findViewById(R.id.et_address);
		EtName = (EditText) view.findViewById(R.id.et_name);
		EtName2 = (EditText) view.findViewById(R.id.et_name2);
		// Each watcher shows or hides the delete button of its own field as text appears or is
		// cleared.
		EtAddress.addTextChangedListener(new MyTextWatch(EtAddress));
		EtName.addTextChangedListener(new MyTextWatch(EtName));
		EtName2.addTextChangedListener(new MyTextWatch(EtName2));
		EtTel.addTextChangedListener(new MyTextWatch(EtTel));
		EtZipCode.addTextChangedListener(new MyTextWatch(EtZipCode));

		if(mType==9||mType==10||
				mType==22||mType==23||
				mType==24||mType==25||
				mType==26||mType==27||
				mType==29||mType==30||
				mType==31||mType==32||
				mType==33||mType==34||
				mType==35
				){
			// Every type in this group shows a single field: the second single-line row, the
			// default-address button, the label and rows rl2 to rl4 are hidden first.
			rll.setVisibility(View.GONE);
			BtnSetDefaultAddress.setVisibility(View.GONE);
			TextView TvName=(TextView) view.findViewById(R.id.tv_name);
			TvName.setVisibility(View.GONE);
			RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
			rl2.setVisibility(View.GONE);
			RelativeLayout rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
			rl3.setVisibility(View.GONE);
			RelativeLayout rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
			rl4.setVisibility(View.GONE);

			if(mType==9){
				BtnDelName.setVisibility(View.VISIBLE);
				EtName.setText(mPreferences.getString("mi_nickname", "新的昵称"));
			}else if(mType==22){
				EtName.setText(mPreferences.getString("horoscope",""));
			}else if(mType==23){
				EtName.setText(mPreferences.getString("occupational", ""));
			}else if(mType==24){
				BtnDelName.setVisibility(View.VISIBLE);
				// The unit label shows Cm beside the field; the stored value is the bare number,
				// and modifySuccess adds the unit only on display.
				mTvText.setVisibility(View.VISIBLE);
				mTvText.setText("Cm");
				EtName.setHint("您的身高  如:175Cm");
				EtName.setText(mPreferences.getString("stature",""));	
				EtName.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else if(mType==25){
				BtnDelName.setVisibility(View.VISIBLE);
				mTvText.setVisibility(View.VISIBLE);
				mTvText.setText("Kg");
				EtName.setHint("您的体重  如:65Kg");
				EtName.setInputType(InputType.TYPE_CLASS_NUMBER);
				EtName.setText(mPreferences.getString("weight", ""));
			}else if(mType==26){
				EtName.setText(mPreferences.getString("affection",""));	
			}else if(mType==27){
				EtName.setText(mPreferences.getString("education", ""));
			}else if(mType==29){
				// Types 29 to 35 swap row rl1 for rll and edit through EtName2, which ok() reads
				// for these types.
				rl1.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				EtName2.setText(mPreferences.getString("book",""));		
			}else if(mType==30){
				rl1.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				EtName2.setText(mPreferences.getString("movie",""));		
			}else if(mType==31){
				rl1.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				EtName2.setText(mPreferences.getString("music",""));
			}else if(mType==32){
				rl1.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				EtName2.setText(mPreferences.getString("sports",""));	
			}else if(mType==33){
				rl1.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				EtName2.setText(mPreferences.getString("brand",""));	
			}else if(mType==34){
				rl1.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				EtName2.setText(mPreferences.getString("enjoy", ""));
			}else if(mType==35){
				rl1.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				EtName2.setText(mPreferences.getString("otherHobby",""));
			}else{
				BtnDelName.setVisibility(View.VISIBLE);
				EtName.setText(mPreferences.getString("mi_telnum", "新的手机号码"));
				EtName.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}else if(mType==11){
			rll.setVisibility(View.GONE);
			BtnSetDefaultAddress.setVisibility(View.GONE);
			TextView TvName=(TextView) view.findViewById(R.id.tv_name);
			TvName.setVisibility(View.GONE);
			TextView TvAddress=(TextView) view.findViewById(R.id.tv_address);
			TvAddress.setVisibility(View.GONE);
			EtName.setHint(R.string.tv_login_password);
			EtName.setTransformationMethod(PasswordTransformationMethod.getInstance());
			EtAddress.setTransformationMethod(PasswordTransformationMethod.getInstance());
			EtAddress.setHint(R.string.tv_login_password_confirm);
			RelativeLayout rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
			rl3.setVisibility(View.GONE);
			RelativeLayout rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
			rl4.setVisibility(View.GONE);
		}
		return view;
	}

	/** 从prov_city.json中读取省份和城市数据 */
	private void initData() {
		// Read through the class loader, so the file must be on the classpath; when it is missing
		// the static arrays keep whatever they held, nulls on first use.
		InputStream in = getClass().getClassLoader().getResourceAsStream("prov_city.json");
		if (in != null) {
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				// The JSON must be a list of provinces, each with a name and a cities list of
				// named entries; at most 34 provinces and 40 cities per province fit the static
				// arrays, and a larger file ends in ArrayIndexOutOfBoundsException.
				String data = new String(bytes.toByteArray(), "utf-8").trim();
				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<Province>>() {}.getType();
				LinkedList<Province> provinces = gson.fromJson(data, type);
				if (provinces != null) {
					// Each load writes the same slots again from index 0, so rows are filled from
					// the front without gaps.
					for (int i = 0; i < provinces.size(); i++) {
						PROVINCES[i] = provinces.get(i).name;
						for (int j = 0; j < provinces.get(i).cities.size(); j++) {
							CITIES[i][j] = provinces.get(i).cities.get(j).name;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**索引数组*/
	private static final int[] dayArr;
	/**索引对应的星座*/
	private static final String[] constellationArr;
	private View initWheelDialog(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_city_dialog, null);
		mBtnOk = (Button) view.findViewById(R.id.btn_ok);
		mBtnCancle = (Button) view.findViewById(R.id.btn_cancle);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mWheelViewCity = (WheelView) view.findViewById(R.id.wheel_city);
		mWheelViewProvince = (WheelView) view.findViewById(R.id.wheel_province);

		// Five rows of each wheel are visible at a time.
		mWheelViewProvince.setVisibleItems(5);
		mWheelViewProvince.setViewAdapter(new WheelCityAdapter(getActivity(), PROVINCES));
		mWheelViewCity.setVisibleItems(5);
		// 添加城市切换监听
		mWheelViewProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!mScrolling) {
					updateCities(newValue);
				}
			}
		});

		// A tap on a province moves the wheel there with animation and rebuilds the city list at
		// once.
		mWheelViewProvince.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				mWheelViewProvince.setCurrentItem(itemIndex, true);
				updateCities(itemIndex);
			}
		});

		mWheelViewProvince.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				mScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				mScrolling = false;
				updateCities(mWheelViewProvince.getCurrentItem());
			}
		});

		mWheelViewCity.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				mWheelViewCity.setCurrentItem(itemIndex, true);
			}
		});

		// Type 4 restores the saved area from mi_prov and mi_city, falling back to 上海 and 黄浦区 when
		// a key is missing or empty.
		if (mType == 4) {
			String prov = mPreferences.getString("mi_prov", "上海");
			if (TextUtils.isEmpty(prov)) {
				prov = "上海";
			}
			String city = mPreferences.getString("mi_city", "黄浦区");
			if (TextUtils.isEmpty(city)) {
				city = "黄浦区";
			}
			echoAddress(prov, city);
		} else if (mType == 28) {
			// Type 28 keeps the home place as one string: "上海·黄浦区" splits into 上海 and 黄浦区. A value
			// with the dot but not exactly two parts leaves both empty, and echoAddress then lands
			// on index 0, since every name contains the empty string.
			String homeplace = mPreferences.getString("homeplace", "上海·黄浦区");
			String prov="";
			String city="";
			if(homeplace.contains("·")){
				String[] split = homeplace.split("·");
				if(split.length==2){
					prov = split[0];
					city = split[1];
				}
			}else{
				prov = "上海";
				city = "黄浦区";
			}
			echoAddress(prov, city);
		}

		return view;

	}
	/**
	 * Finds wheel positions for a saved province and city by a loose match: exact
	 * (case-insensitive for the province), then the listed name containing the saved one, then the
	 * reverse. A saved "上海" matches a listed "上海市" through the second test. The search stops at
	 * the first null slot, and no match leaves position 0.
	 */
	private void echoAddress(String prov, String city) {
		int posProv = 0;
		int posCity = 0;
		for (int i = 0; i < PROVINCES.length; i++) {
			if (PROVINCES[i] == null) {
				break;
			}
			if (PROVINCES[i].equalsIgnoreCase(prov)) {
				posProv = i;
				break;
			} else if (PROVINCES[i].contains(prov)) {
				posProv = i;
				break;
			} else if (prov.contains(PROVINCES[i])){
				posProv = i;
				break;
			}
		}

		// Cities are searched only in the row of the province found above, with the same three
		// tests.
		for (int i = 0; i < CITIES[posProv].length; i++) {
			if (CITIES[posProv][i] == null) {
				break;
			}
			if (CITIES[posProv][i].equals(city)) {
				posCity = i;
				break;
			}else if (CITIES[posProv][i].contains(city)) {
				posCity = i;
				break;
			} else if (city.contains(CITIES[posProv][i])){
				posCity = i;
				break;
			}
		}
		updateCities(posProv, posCity);
	}

	/**
	 * Rebuilds the city wheel for a province index. It counts the non-blank entries and copies
	 * that many from the front of the row, relying on initData filling rows from index 0. The
	 * wheel then moves, animated, to index 3.
	 */
	private void updateCities(int currentItem) {
		int length = 0;
		for (String str : CITIES[currentItem]) {
			if (null != str && !"".equals(str) && !" ".equals(str)) {
				length++;
			}
		}
		String[] tmp = new String[length];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = CITIES[currentItem][i];
		}
		mWheelViewCity.setViewAdapter(new WheelCityAdapter(getActivity(), tmp));
		mWheelViewCity.setCurrentItem(3, true);
	}

	/**
	 * Same rebuild, but it also sets the province wheel and selects the given city without
	 * animation; echoAddress uses it once when the dialog opens.
	 */
	private void updateCities(int currentProv, int currentCity) {
		mWheelViewProvince.setCurrentItem(currentProv);
		int length = 0;
		for (String str : CITIES[currentProv]) {
			if (null != str && !"".equals(str) && !" ".equals(str)) {
				length++;
			}
		}
		String[] tmp = new String[length];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = CITIES[currentProv][i];
		}
		mWheelViewCity.setViewAdapter(new WheelCityAdapter(getActivity(), tmp));
		mWheelViewCity.setCurrentItem(currentCity);
	}

	private View initPhotoAndGenderDialog(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_dialog, null);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);

		mListView = (ListView) view.findViewById(R.id.lv_list);
		// Ten dp of padding converted to pixels, applied to every generated row.
		final int dip2px = ScreenUtil.dip2px(getActivity(), 10);
		switch (mType) {
		case 1:
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,android.R.id.text1, PHOTO_CHOICES){
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A recycled row is returned as is; otherwise getTextView builds a centred row
					// for the label.
					return convertView != null ? convertView: getTextView(PHOTO_CHOICES[position],dip2px);
				}
			};
			mListView.setAdapter(mAdapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
					switch (position) {
					case 0:
						// The recommended avatars need the network; without it a two-second notice
						// is shown instead.
						if(NetworkUtil.isNetworkEnable(getActivity())){
							Intent intent = new Intent(context,RuleActivity.class);
							intent.putExtra("flag", 3);
							// Started on the activity, so the result is delivered to the host
							// activity's onActivityResult, not to this fragment.
							getActivity().startActivityForResult(intent,UserInfoActivity.REQUEST_MODIDY_USER_PHOTO_DEFAULT_CODE);
						}else{
							DialogShow(getActivity(), "暂无网络，请检查网络设置");
						}

						break;
					case 1:
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);
						// Opens the system picker for images in external media storage.
						intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						getActivity().startActivityForResult(intent, UserInfoActivity.REQUEST_IMG_CODE);
						break;
					case 2:
						Intent intent1 = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// The camera writes its photo to a fixed file in the external storage
						// directory, named by UserInfoActivity.IMAGE_FILE_NAME.
						intent1.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										UserInfoActivity.IMAGE_FILE_NAME)));
						getActivity().startActivityForResult(intent1, UserInfoActivity.REQUEST_CAMERA_CODE);
						break;
					default:
						break;
					}

					// Every row, the cancel row included, closes the dialog after its action has
					// been started.
					dismiss();				
				}
			});
			break;
		case 2:
			mAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,android.R.id.text1, GENDER_CHOICES){
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					return convertView != null ? convertView: getTextView(GENDER_CHOICES[position],dip2px);
				}
			};
			mListView.setAdapter(mAdapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The tapped label itself becomes the new value passed on by ok().
					mSelectedText = parent.getAdapter().getItem(position).toString();

					if(position ==2){
						cancle();
					}else{
						ok();
					}
				}
			});

			break;
		case 17:
			mAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,android.R.id.text1,CONFIRM_CHOICES){
				@Override
				public View getView(int position, View convertView,ViewGroup parent) {
					return convertView != null ? convertView: getTextView(CONFIRM_CHOICES[position],dip2px);
				}
			};
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Both rows only close the dialog; the stored label is not used on this path.
					mSelectedText = parent.getAdapter().getItem(position).toString();
					cancle();
				}
			});

			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * 通过文字创建TextView
	 * @param text
	 * @param padding
	 * @return
	 */
	private TextView getTextView(String text,int padding) {
		TextView textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		return textView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Skipped for type 12, for which onCreateView builds no view. List types 1, 2 and 17 have
		// no buttons, so only other types get listeners; mTvTitle and the buttons must already be
		// set.
		if(mType!=12){
			mTvTitle.setText(mTitle);

			if(!(mType == 2||mType == 1||mType == 17)){
				mBtnOk.setOnClickListener(this);
				mBtnCancle.setOnClickListener(this);
			}
		}
		// One reused toast, so a new message replaces the previous one instead of queueing.
		mToast = Toast.makeText(getActivity(),"", Toast.LENGTH_SHORT);	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:	
			// Type 11 goes to the server through modifyPsw; every other type saves locally through
			// ok().
			if(mType == 11){
				modifyPsw();
			}else{
				ok();
			}			
			break;
		case R.id.btn_cancle:
			cancle();
			break;
		case R.id.iv_user_img1:
			cancle();
		default:break;
		case R.id.ibtn_del_name:
			EtName.setText("");
			break;
		}
	}

	/**
	 * Builds mSelectedText for the current type, checks it, then saves it locally through
	 * modifySuccess and closes. A failed check shows a toast and returns, keeping the dialog open.
	 * Types 22, 23, 26 and 27 accept an empty value.
	 */
	private void ok() {
		cancleSoftBoard();
		if(mType == 2){
			mModifyType = "sex";
		}else if(mType == 3){
			mModifyType = "birth";
			// Month and day are zero-padded: year 1990, month index 2, day 5 gives "1990-03-05",
			// the format onCreateView and updateHoroscope parse.
			mSelectedText = mDatePicker.getYear()+"-"+ (mDatePicker.getMonth()+1<10?("0"+(mDatePicker.getMonth()+1)):mDatePicker.getMonth()+1)+
					"-"+(mDatePicker.getDayOfMonth()<10?("0"+mDatePicker.getDayOfMonth()):mDatePicker.getDayOfMonth());
		}else if(mType == 4){
			mModifyType = "area";
			// Both indices read the static arrays; the result "province·city" is split again by
			// modifySuccess.
			String prov = PROVINCES[mWheelViewProvince.getCurrentItem()];
			String city = CITIES[mWheelViewProvince.getCurrentItem()][mWheelViewCity.getCurrentItem()];
			mSelectedText = prov + "·"+ city;
		}else if(mType == 28){
			mModifyType = "homeplace";
			String prov = PROVINCES[mWheelViewProvince.getCurrentItem()];
			String city = CITIES[mWheelViewProvince.getCurrentItem()][mWheelViewCity.getCurrentItem()];
			mSelectedText = prov + "·"+ city;
		}else if(mType == 9){
			mModifyType = "name";
			String str = EtName.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "昵称不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}else if(str.length()>14){
				Toast.makeText(getActivity(), "昵称字数不得超过14个字", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 35){
			mModifyType ="mi_elseHobby";
			String str = EtName2.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "其他爱好不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 34){
			mModifyType = "mi_enjoyperson";
			String str = EtName2.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "欣赏的人不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 33){
			mModifyType = "mi_brand";
			String str = EtName2.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "品牌不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 32){
			mModifyType = "mi_sports";
			String str = EtName2.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "运动不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 31){
			mModifyType = "mi_music";
			String str = EtName2.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "音乐不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 30){
			mModifyType = "mi_movie";
			String str = EtName2.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "电影不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 29){
			mModifyType = "mi_books";
			String str = EtName2.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "书籍不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 25){
			mModifyType = "mi_weight";
			String str = EtName.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "体重不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType ==24){
			mModifyType = "mi_Height";
			String str = EtName.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "身高不可以为空", Toast.LENGTH_SHORT).show();	
				return;
			}
			mSelectedText = str;
		}else if(mType == 22 || mType == 23 || mType == 26 || mType == 27){
			// Maps 22, 23, 26 and 27 to their tags; the last case, 27, gets "educational".
			mModifyType = mType == 22 ? "mi_constellation" : mType == 23 ? "vocation" : mType == 26 ? "affectivestate" : "educational";
			mSelectedText = EtName.getText().toString().trim();
		}else if(mType == 10){
			mModifyType = "tel";
			String str = EtName.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getActivity(), "手机号码不可以为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order: digits only, exactly 11 characters, then the prefix pattern.
			if(!TextUtils.isEmpty(str)){
				if(!TextUtils.isDigitsOnly(str)){
					Toast.makeText(getActivity(), "手机号码只可以为数字", Toast.LENGTH_SHORT).show();
					return;
				}
				if(str.length()!=11){
					Toast.makeText(getActivity(), "手机号码的长度应该是11位", Toast.LENGTH_SHORT).show();
					return;
				}else{
					// The number must start with 13 and any digit, 15 and a digit other than 4, or
					// 18 and 0, 3 or 5 to 9, then eight digits: 13812345678 passes, 15412345678
					// fails.
					String str1="^((13[0-9])|(15[^4,\\D])|(18[0,3,5-9]))\\d{8}$";
					Pattern p = Pattern.compile(str1);
					Matcher m = p.matcher(str);
					boolean b = m.find();
					if(!b){
						Toast.makeText(getActivity(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
				}

			}
			mSelectedText = str;
		}
		
		// Saves without contacting the server, then closes.
		modifySuccess(mSelectedText);
		dismiss();
	}
	/**
	 * Handles type 11: both fields must be filled and equal, and the password must match the
	 * pattern. Only when all checks pass is the dialog closed and the value sent; modifySuccess
	 * then runs from handleModify once the reply reports success.
	 */
	public void modifyPsw(){
		if (mType == 11) {
			mModifyType = "pwd";	
			String password = EtName.getText().toString().trim();
			if(TextUtils.isEmpty(password)){
				Toast.makeText(getActivity(), "密码不可以为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String confirmPassword = EtAddress.getText().toString().trim();
			if(TextUtils.isEmpty(confirmPassword)){
				Toast.makeText(getActivity(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!password.equals(confirmPassword)){
				Toast.makeText(getActivity(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}

			// Six to fourteen letters, digits or underscores: "abc_12" passes, "abc12" fails on
			// length.
			String passwordPattern="^([a-zA-Z0-9]|[_]){6,14}$";				
			Pattern p = Pattern.compile(passwordPattern);
			Matcher m = p.matcher(password);
			boolean b = m.find();
			if (!b) {
				Toast.makeText(getActivity(),getString(R.string.tv_login_password)+
						getString(R.string.tv_login_password_hint), 
						Toast.LENGTH_SHORT).show();
				return;
			}
			mSelectedText = password;
		}
		// The dialog closes first; the task's progress dialog and toast were made on the activity,
		// so they still show.
		dismiss();
		modifyInfo(mSelectedText);
	
	}

	/**
	 * 修改个人信息
	 * @param value 要改变的值
	 */
	private void modifyInfo(String value) {
		// The stored mi_id goes through RSAUtils.encryptWithPrivateKey before being sent as
		// userId; mModifyType names the field, and the value is URL-encoded with toUTF8.
		String mi_id = mPreferences.getString("mi_id", "");
		String userId = RSAUtils.encryptWithPrivateKey(mi_id);
		String url = "https://passport.example/service/updateFieldJson.do?act="+ mModifyType + "&value="+toUTF8(value)+"&userId="+userId;
		ModifyAsyncTask asyncTask = new ModifyAsyncTask();
		asyncTask.execute(new String[] { url });
	}

	/**
	 * Sends the update request off the UI thread and turns the reply into a toast or a call to
	 * handleModify.
	 */
	public class ModifyAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Set in the background when the request fails and read in onPostExecute to choose the
		 * toast text.
		 */
		private String errMsg = null;
		private String error_encoding = "不支持的字符集编码";
		private String error_timeout = "连接超时";
		private String error_io = "似乎已断开与互联网的连接";
		private String error_500 = "服务器暂时不可用";

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;

			if (null != params) {
				int len = 1024;
				HttpURLConnection connection = null;
				try {
					// Waits half a second before connecting; an interrupt skips the request and
					// leaves errMsg null, so no toast follows.
					Thread.sleep(500);
					String url = params[0];
					connection = (HttpURLConnection) new URL(
							url).openConnection();
					// Only status 200 has its body read; any other status sets the
					// server-unavailable message and returns null.
					if (connection.getResponseCode() == 200) {
						InputStream in = connection.getInputStream();
						byte[] buffer = new byte[len];
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();

						try {
							// len is reused as the byte count of each read; the buffer keeps its
							// initial 1024 size.
							while ((len = in.read(buffer)) != -1) {
								bytes.write(buffer, 0, len);
							}
						} finally {
							in.close();
						}
						resultString = new String(bytes.toByteArray(), "utf-8").trim();

					} else {
						errMsg = error_500;
						System.out.println("出错");
					}
				} catch (UnsupportedEncodingException e) {
					errMsg = error_encoding;
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					errMsg = error_timeout;
					e.printStackTrace();
				} catch (IOException e) {
					errMsg = error_io;
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			return resultString;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work starts.
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// A null result means the request failed; the toast shows only when a message was
			// recorded.
			if (null == result) {
				if (null != errMsg) {
					mToast.setText(errMsg);
					mToast.show();
				}
				return;
			}

			try {
				JSONObject response = new JSONObject(result);
				handleModify(response);
			} catch (JSONException e) {
				mToast.setText("服务器端返回的不是格式良好的json数据");
				mToast.show();
				e.printStackTrace();
			}
		}

	}

	/**
	 * 将字符串编码成 {@code x-www-form-urlencoded} 格式,采用UTF-8字符集
	 * @param str 原字符串
	 * @return 若出现异常,返回原字符串
	 */
	private String toUTF8(String str) {
		// Spaces become "+" and non-ASCII text becomes UTF-8 percent escapes; on failure the input
		// is returned unchanged.
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}


	/**
	 * 取消软键盘
	 */
	private void cancleSoftBoard() {
		// Uses the context set in onCreateView; each field is checked for null because only the
		// text-entry layout creates them.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(EtName!=null)imm.hideSoftInputFromWindow(EtName.getWindowToken(), 0);
		if(EtZipCode!=null)imm.hideSoftInputFromWindow(EtZipCode.getWindowToken(), 0);
		if(EtTel!=null)imm.hideSoftInputFromWindow(EtTel.getWindowToken(), 0);
		if(EtAddress!=null)imm.hideSoftInputFromWindow(EtAddress.getWindowToken(), 0);
	}

	private void cancle() {
		cancleSoftBoard();
		dismiss();
	}

	/**
	 * 处理修改结果,
	 * result或errCode为"1"时表示修改成功,
	 * 否则errMsg为失败原因,需用 {@link RSAUtils#decrypt(String)} 解密
	 * @param response
	 */
	private void handleModify(JSONObject response) {

		// Success when result is "1" or errCode is "1" ignoring case; optString falls back to "0"
		// for a missing key, so a reply with neither counts as failure.
		if (null != response) {
			String result = response.optString("result", "0");
			String errCode = response.optString("errCode", "0");

			if ("1".equals(result) || errCode.equalsIgnoreCase("1")) { // 修改成功
				modifySuccess(mSelectedText);
			} else { // 修改失败
				String errMsg = response.optString("errMsg");

				if (null != errMsg) {
					// Except for types 5 and 6, the message is decrypted with RSAUtils.decrypt and
					// cut at the first "<br/>": "a<br/>b" becomes "a".
					if(mType != 5 && mType != 6){
						String tmp = RSAUtils.decrypt(errMsg);
						if(null!=tmp){
							tmp=tmp.split("<br/>")[0];
						}

						errMsg = "修改失败,失败原因 :: " + tmp;
					}
				} else {
					errMsg = "修改失败";
				}

				mToast.setText(errMsg);
				mToast.show();
			}
		}
	}

	/**
	 * 修改成功后更新SharedPreferences
	 * @param newValue
	 */
	private void modifySuccess(String newValue) {
		// Marks the profile as changed for UserInfoActivity, then stores newValue under the key
		// for mModifyType and shows it in the matching host view. Several keys differ from the
		// tag: vocation is stored as occupational, mi_Height as stature.
		UserInfoActivity.isModify = true;
		SharedPreferences.Editor editor = mPreferences.edit();
		if ("sex".equals(mModifyType)) {
			editor.putString("mi_sex", newValue).commit();
			if(mTvUserGender != null){
				mTvUserGender.setText(mSelectedText);
			}
		} else if ("birth".equals(mModifyType)) {
			// A birthday also sets the horoscope, so the value must keep the "y-m-d" form.
			editor.putString("mi_birthday", newValue).commit();
			if(mTvUserBirthday != null){
				if(newValue!=null && newValue.split("-").length>1){
					mTvUserBirthday.setText(newValue);
				}
			}
			//修改星座
			updateHoroscope(newValue);
		} else if ("area".equals(mModifyType)) {
			// The area value must contain "·" with parts on both sides, because indices 0 and 1
			// are read.
			String[] split = newValue.split("·");
			editor.putString("mi_prov", split[0]).commit();
			editor.putString("mi_city", split[1]).commit();
			if(newValue!= null && newValue.split("·").length>1){
				mTvUserArea.setText(newValue);
			}
		}
		else if ("tel".equalsIgnoreCase(mModifyType)) {
			mPreferences.edit()
			.putString("mi_telnum", newValue).commit();
			mTvUserPhone.setText(newValue);
		}else if("homeplace".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("homeplace", newValue).commit();
			mTvbirthplace.setText(newValue);
		}
		else if ("name".equalsIgnoreCase(mModifyType)) {
			mPreferences.edit()
			.putString("mi_nickname", newValue).commit();
			mTvUserNickName.setText(newValue);
		}
		else if ("mi_constellation".equalsIgnoreCase(mModifyType)) {
			mPreferences.edit()
			.putString("horoscope", newValue).commit();
			mTVConstellation.setText(newValue);
		}else if("mi_books".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("book", newValue).commit();
			mTvBooks.setText(newValue);
		}else if("mi_movie".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("movie", newValue).commit();
			mTvmovie.setText(newValue);
		}else if("mi_music".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("music", newValue).commit();
			mTvmusic.setText(newValue);
		}else if("mi_sports".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("sports", newValue).commit();
			mTvsports.setText(newValue);
		}else if("vocation".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("occupational", newValue).commit();
			mTvVocation.setText(newValue);
		}else if("mi_brand".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("brand", newValue).commit();
			mTvbrand.setText(newValue);
		}else if("educational".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("education", newValue).commit();
			mTveducational.setText(newValue);
		}else if("mi_enjoyperson".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("enjoy", newValue).commit();
			mTvEnjoyPerson.setText(newValue);
		}else if("mi_elseHobby".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("otherHobby", newValue).commit();
			mTvElseHobby.setText(newValue);
		}else if("mi_Height".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("stature", newValue).commit();
			// Height and weight are stored bare; the unit is added only to the displayed text.
			mTvHeight.setText(newValue+"Cm");
		}else if("affectivestate".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("affection", newValue).commit();
			mTvaffectivestate.setText(newValue);
		}else if("mi_weight".equalsIgnoreCase(mModifyType)){
			mPreferences.edit()
			.putString("weight", newValue).commit();
			mTvWeight.setText(newValue+"Kg");
		}
		else if ("pwd".equalsIgnoreCase(mModifyType)) {
			// A password change clears the changed flag, shows a notice for two seconds, then logs
			// out and finishes the static mActivity; any exception there is swallowed.
			UserInfoActivity.isModify = false;
			// The cast requires the context captured in onCreateView to be an Activity.
			final MyDialog myDialog = new MyDialog((Activity) context, "密码修改成功,请重新登陆");
			// 退出登录
			if (myDialog != null) {
				myDialog.showDialog();
				new Handler().postDelayed(new Runnable() { // 2s后关闭提示并退出登录
					@Override
					public void run() {
						try {
							myDialog.dismissDialg();
							logout(mActivity);
							mActivity.finish();
						} catch (Exception e) {
						}
					}
				}, 2000);
			}
		}
	}

	/**退出用户登录, 清除SharedPreferences中的用户相关信息*/
	private void logout(Activity mActivity) {
		try {
			// Marks the user logged out first, then removes the account fields one by one, each
			// with its own commit.
			mPreferences.edit().putBoolean("is_login", false).commit();
			mPreferences.edit().remove("mi_account").commit();  // 用户账号
			mPreferences.edit().remove("mi_nickname").commit();  // 用户昵称
			mPreferences.edit().remove("mi_prov").commit();    // 城市所属省份
			mPreferences.edit().remove("mi_city").commit();   // 用户所在城市
			mPreferences.edit().remove("mi_sex").commit();  // 性别
			mPreferences.edit().remove("mi_birthday").commit(); // 用户生日
			mPreferences.edit().remove("mi_photo").commit();     //用户头像
			mPreferences.edit().remove("mi_telnum").commit(); //用户联系方式
			mPreferences.edit().remove("mi_integral").commit();
			mPreferences.edit().remove("mi_id").commit();
			mPreferences.edit().remove("mi_lv").commit();          //用户等级
			mPreferences.edit().remove("mi_password").commit();  //用户密码
			mPreferences.edit().remove("mi_datecreation").commit();  //用户注册日期
			
			mPreferences.edit().remove("mi_prov").commit();
			mPreferences.edit().remove("mi_city").commit();
			mPreferences.edit().remove("mi_sex").commit();
			
			mPreferences.edit().remove("my_coin").commit();
			// Also clears the daily coin record through CoinInfo, using the context from onAttach.
			CoinInfo.getInstance(mContext).clearDayCoin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 提示框*/
	public void DialogShow(Activity mActivity,String tipcontext) {
		// Shows a tip for two seconds on the current host activity; errors while showing or
		// closing it are only logged or ignored.
		try {
			final MyDialog	myDialog = new MyDialog(getActivity(), tipcontext);
			myDialog.showDialog();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						myDialog.dismissDialg();
					} catch (Exception e) {

					}
				}
			}, 2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//以下是根据生日设置星座
	static{
		//存放星座日期的索引
		dayArr=new int[]{20,19,21,20,21,22,23,23,23,24,23,22};
		//星座
		constellationArr=new String[]{"摩羯座","水瓶座","双鱼座",
				"白羊座","金牛座","双子座",
				"巨蟹座","狮子座","处女座",
				"天秤座","天蝎座","射手座",
				"摩羯座"};

	}
	/**
	 * 根据月份和天来计算星座
	 * @param month  对应的月份
	 * @param day   对应月份下的天
	 * @return
	 */
	public static String getConstellation(int month,int day){
		// Month runs 1 to 12. March 25: 25 is not below dayArr[2] = 21, giving constellationArr[3]
		// = 白羊座; January 10: 10 < 20 gives constellationArr[0] = 摩羯座; December 25 gives index 12.
		return day<dayArr[month-1]?constellationArr[month-1]:constellationArr[month];
	}
	/**
	 * 根据生日修改星座
	 * @param briValue 生日, 格式为 年-月-日
	 **/
	private void updateHoroscope(String briValue) {
		// Integer.parseInt drops the zero padding: "1990-03-05" gives month 3 and day 5 before the
		// lookup.
		String[] briInfo =briValue.split("-");
		String horoscopeValue= getConstellation(Integer.parseInt(briInfo[1]),Integer.parseInt(briInfo[2]));
		mPreferences.edit().putString("horoscope", horoscopeValue).commit();
		mTVConstellation.setText(horoscopeValue);
	}
	private WheelView wheeView;
	/**
	 * Main single-line field; ok() reads it for every text type except 29 to 35.
	 */
	private EditText EtName;
	private EditText EtAddress;
	private EditText EtZipCode;
	private EditText EtTel;
	private RelativeLayout rl1;
	/**
	 * Shown or hidden by MyTextWatch; onClick clears a field only for the name delete button.
	 */
	private ImageButton BtnDelName;
	private ImageButton BtnDelAddress;
	private ImageButton BtnDelTel;
	private ImageButton BtnDelZipCode;
	private RelativeLayout rll;
	private TextView mTvText;

	/**
	 * Shows the delete button of a field while it has text and hides it when the field is empty;
	 * the field's view id picks the button, so a field without a matching case changes nothing.
	 */
	public class MyTextWatch implements TextWatcher{
		private View view;
		public MyTextWatch(View view) {
			this.view=view;
		}
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(!TextUtils.isEmpty(s)){
				switch (view.getId()) {
				case R.id.et_name:
					BtnDelName.setVisibility(View.VISIBLE);
					break;
				case R.id.et_address:
					BtnDelAddress.setVisibility(View.VISIBLE);
					break;
				case R.id.et_tel:
					BtnDelTel.setVisibility(View.VISIBLE);
					break;
				case R.id.et_zip_code:
					BtnDelZipCode.setVisibility(View.VISIBLE);
					break;
				default:break;
				}
			}else{
				switch (view.getId()) {
				case R.id.et_name:
					BtnDelName.setVisibility(View.GONE);
					break;
				case R.id.et_address:
					BtnDelAddress.setVisibility(View.GONE);
					break;
				case R.id.et_tel:
					BtnDelTel.setVisibility(View.GONE);
					break;
				case R.id.et_zip_code:
					BtnDelZipCode.setVisibility(View.GONE);
					break;
				default:break;

				}
			}
		}

	}
}
