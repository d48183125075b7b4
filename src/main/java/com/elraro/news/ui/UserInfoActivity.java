/*
 * Shows and edits the signed-in user's profile, keeping each field in the default
 * SharedPreferences and posting them to the server when the screen is left. onResume copies
 * preference values into the TextViews. List-type fields are edited through PickerDialog, whose
 * onPicker callback writes the preference and raises the static isModify flag; other fields open
 * UserInfoModifyDialogFragment. The top back button and the Back key both go through back(), which
 * runs ModifyAsyncTask to upload everything when isModify is set and the network is available, and
 * otherwise just finishes. A new photo goes from gallery or camera to the crop activity, then to a
 * PNG cache file, then to ModifyPhotoAsyncTask; logout clears the login keys and broadcasts the
 * change.
 */
package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.CoinInfo;
import com.elraro.news.entity.ZUserBean;
import com.elraro.news.entity.ZUserModityBean;
import com.elraro.news.entity.ZUserMore;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.PickerDialog;

import flyn.Eyes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Acts as its own click listener and picker listener, so every view click passes through one
 * onClick switch on view id, and every picker choice passes through one onPicker switch on the
 * flag tag.
 */
@SuppressLint("SdCardPath")
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, PickerDialog.OnPickerListener {

	private static final String TAG = "UserInfoActivity";

	private TextView mLoginOut;

	private TextView mTvTitle;
	private ImageButton mIBtnTopBack;
	/** 用户头像 */
	private Button mBtnUserPhoto;
	private Button mBtnUserPhone;
	private Button mBtnUsername;
	private Button mBtnModifyPwd;
	private Button mBtnUserGender;
	private Button mBtnUserBirthday;
	private Button mBtnUserArea;
	private Button mBtnconstellation;
	private Button mBtnvocation;			//职业
	private Button mBtnHeight;				//身高
	private Button mBtnElseHobby;			//其他爱好
	private Button mBtnenjoyperson;			//欣赏的人
	private Button mBtnbrand;				//品牌
	private Button mBtnsports;				//运动
	private Button mBtnmusic;				//音乐
	private Button mBtnmovie;				//电影
	private Button mBtnbooks;				//书籍
	private Button mBtnbirthplace;			//出生地
	private Button mBtneducational;			//教育程度
	private Button mBtnaffectivestate;      //情感状态
	private Button mBtnweight;				//体重
	
	
	private TextView mTvUserArea;
	private TextView mTvconstellation;
	private TextView mTvvocation;
	private TextView mTvHeight;
	private TextView mTvElseHobby;
	private TextView mTvenjoyperson;
	private TextView mTvbrand;
	private TextView mTvsports;	
	private TextView mTvmusic;				
	private TextView mTvmovie;	
	private TextView mTvbooks;					
	private TextView mTvbirthplace;				
	private TextView mTveducational;	
	private TextView mTvaffectivestate;
	private TextView mTvweight;		
	
	public TextView mTvUserGender;
	private TextView mTvUserBirthday;
	
	private TextView mTvUserPhone;
	private TextView mTvUserNickName;

	/**
	 * Default shared preferences, assigned in initView; every getter and ModifyAsyncTask read
	 * profile values from it, so it must be set before onResume runs.
	 */
	public SharedPreferences mPreferences;
	public static UserInfoActivity userInfoActivity;
    private static final int GET_PHOTO_FAILURE = 1152;
	/**
	 * Request codes that onActivityResult switches on; the values must stay distinct, because the
	 * switch picks a branch by the code alone.
	 */
	public static final int REQUEST_IMG_CODE = 0xea;
	public static final int REQUEST_CAMERA_CODE = 3123;
	public static final int REQUEST_CUT_CODE = 0xb1c1;
	/**
	 * Camera capture file name, looked up at the external storage root when REQUEST_CAMERA_CODE
	 * returns.
	 */
	public static final String IMAGE_FILE_NAME = "cinemaFaceImage.jpg";
	public static final int REQUEST_MODIFY_PHONE = 0x888;
	public static final int REQUEST_MODIDY_USER_PHOTO_DEFAULT_CODE = 13345;
	private static final int REQUEST_MODIDY_USER_NICKNAME_CODE = 23345;
	private static final int REQUEST_MODIDY_CONSTELLATION = 0x56ce;
	/**
	 * Shared by both upload tasks: each shows it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog mProgressDialog;
	private SharedPreferences preferences;
	public ImageButton mIBtnTopRight;

	private ImageView mIvUserPhoto;
	/**
	 * Static, so it outlives this instance and is visible outside the class; onPicker sets it, and
	 * back() reads it and clears it to decide whether to upload.
	 */
	public static boolean isModify = false;
	/**
	 * Picker options; the picker methods preselect an entry by comparing these strings exactly
	 * with the text currently shown.
	 */
	public final String[] dataConstellations = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * Filled from R.array.trade_data at the end of initView, so it is null before that runs.
	 */
	public String[] dataTrade;

	public final String[] dataJobs = { "职业经理人", "私营企业主", "中层管理者", "学生", "公司职员", "工程师", "职业军人" };
	public final String[] dataAffectives = { "单身", "恋爱", "已婚", "分居", "离异", "其他" };
	public final String[] dataEducations = { "博士", "硕士", "大学", "高中", "大专", "中专/技校", "初中", "小学", "其他" };

	/**
	 * Tags passed to PickerDialog.show and handed back unchanged to onPicker, where they choose
	 * the preference key to write; each must be unique.
	 */
	private static final int FLAG_CONSTELLATION = 1;
	private static final int FLAG_JOB = 2;
	private static final int FLAG_AFFECTIVE = 3;
	private static final int FLAG_EDUCATION = 4;
	private static final int FLAG_TRADE = 5;
	private TextView mTvAccount;
	private TextView mTvTrade;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
		// initView must run before setListener, because setListener uses mIBtnTopBack, which
		// initView assigns.
		initView();
		setListener();
	}

	private void setListener() {
		mIBtnTopBack.setOnClickListener(this);
	}

	/**
	 * Binds the views, sends every button click to onClick, and builds the progress dialog that
	 * both upload tasks share.
	 */
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_top_title);
		mTvTitle.setText(R.string.tv_user_info);
		
		mLoginOut = (TextView)findViewById(R.id.tv_top_logout);
		mLoginOut.setVisibility(View.VISIBLE);
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mIBtnTopBack = (ImageButton) findViewById(R.id.ibtn_top_back);

		mBtnUserPhoto = (Button) findViewById(R.id.btn_user_photo);
		mBtnUserPhone = (Button) findViewById(R.id.btn_user_phone);
		mBtnUsername = (Button) findViewById(R.id.btn_user_nickname);
		
		mBtnUserArea = (Button) findViewById(R.id.btn_user_area);
		mBtnUserBirthday = (Button) findViewById(R.id.btn_user_birthday);
		mBtnUserGender = (Button) findViewById(R.id.btn_user_gender);
		mBtnconstellation = (Button)findViewById(R.id.btn_constellation);
		mBtnvocation = (Button)findViewById(R.id.btn_vocation);
		mBtnHeight = (Button)findViewById(R.id.btn_Height);
		mBtnElseHobby = (Button)findViewById(R.id.btn_else_hobby);
		mBtnenjoyperson = (Button)findViewById(R.id.btn_enjoy_person);
		mBtnbrand = (Button)findViewById(R.id.btn_brand);
		mBtnsports = (Button)findViewById(R.id.btn_sports);
		mBtnmusic = (Button)findViewById(R.id.btn_music);
		mBtnmovie = (Button)findViewById(R.id.btn_movie);
		mBtnbooks = (Button)findViewById(R.id.btn_books);
		mBtnbirthplace = (Button)findViewById(R.id.btn_birthplace);
		mBtneducational = (Button)findViewById(R.id.btn_educational);
		mBtnaffectivestate = (Button)findViewById(R.id.btn_affective__state);
		mBtnweight = (Button)findViewById(R.id.btn_weight);
	
		mTvUserArea = (TextView) findViewById(R.id.tv_user_area);
		mTvbirthplace = (TextView)findViewById(R.id.tv_birthplace);
		mTvconstellation = (TextView)findViewById(R.id.tv_constellation);
		mTvvocation = (TextView)findViewById(R.id.tv_vocation);
		mTvUserBirthday = (TextView) findViewById(R.id.tv_user_birthday);
		mTvUserGender = (TextView) findViewById(R.id.tv_user_gender);
		mTvUserNickName = (TextView) findViewById(R.id.tv_user_nickname);
		mTvweight = (TextView)findViewById(R.id.tv_weight);
		mTvHeight = (TextView)findViewById(R.id.tv_Height);
		mTvElseHobby = (TextView)findViewById(R.id.tv_else_hobby);
		mTvenjoyperson = (TextView)findViewById(R.id.tv_enjoy_person);
		mTvbrand = (TextView)findViewById(R.id.tv_brand);
		mTvsports = (TextView)findViewById(R.id.tv_sports);
		mTvmusic = (TextView)findViewById(R.id.tv_music);
		mTvmovie = (TextView)findViewById(R.id.tv_movie);
		mTvbooks = (TextView)findViewById(R.id.tv_books);
		mTvaffectivestate = (TextView)findViewById(R.id.tv_affective__state);
		mTveducational = (TextView)findViewById(R.id.tv_educational);
		
		mTvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
		mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_img);
		mBtnModifyPwd = (Button) findViewById(R.id.btn_user_modify_pwd);
		mTvAccount = (TextView) findViewById(R.id.tv_user_account);
		mTvTrade = (TextView) findViewById(R.id.tv_trade);
		
		// 注册点击监听器
		mLoginOut.setOnClickListener(this);
		mBtnUserArea.setOnClickListener(this);
		mBtnUserBirthday.setOnClickListener(this);
		mBtnUserGender.setOnClickListener(this);
		mBtnUsername.setOnClickListener(this);
		mBtnconstellation.setOnClickListener(this);
		mBtnvocation.setOnClickListener(this);
		mBtnHeight.setOnClickListener(this);
		mBtnElseHobby.setOnClickListener(this);
		mBtnenjoyperson.setOnClickListener(this);
		mBtnbrand.setOnClickListener(this);
		mBtnsports.setOnClickListener(this);
		mBtnmusic.setOnClickListener(this);
		mBtnmovie.setOnClickListener(this);
		mBtnbooks.setOnClickListener(this);
		mBtnbirthplace.setOnClickListener(this);
		mBtneducational.setOnClickListener(this);
		mBtnaffectivestate.setOnClickListener(this);
		mBtnweight.setOnClickListener(this);
		mBtnUserPhone.setOnClickListener(this);
		mBtnUserPhoto.setOnClickListener(this);
		mBtnModifyPwd.setOnClickListener(this);
		findViewById(R.id.btn_trade).setOnClickListener(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("正在和服务器通信中……");
		// The Cancel button only dismisses the dialog; any task already running keeps going, and
		// its onPostExecute still runs.
		mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mProgressDialog.dismiss();
				
			}
		});
		
		dataTrade = getResources().getStringArray(R.array.trade_data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty mi_platform means a third-party login and shows a source label instead of
		// the account; a value outside the three checked leaves the account text as it was.
		if (!TextUtils.isEmpty(mPreferences.getString("mi_platform", ""))) {
			if (mPreferences.getString("mi_platform", "").equals("QQ")) {
				mTvAccount.setText("来自腾讯QQ");
			} else if (mPreferences.getString("mi_platform", "").equals("Sina")) {
				mTvAccount.setText("来自新浪微博");
			} else if (mPreferences.getString("mi_platform", "").equals("WeChat")) {
				mTvAccount.setText("来自微信登陆");
			}
		} else {
			// getAccount returns null for an empty account, and TextView shows nothing for null
			// text.
			mTvAccount.setText(getAccount());
		}
		mTvUserNickName.setText(getNickName());
		//处理体重
		if ((TextUtils.isEmpty(getWeight()))) {
			mTvweight.setText(getWeight());
		}else {
			mTvweight.setText(getWeight()+"Kg");
		}
		//处理身高
		if ((TextUtils.isEmpty(getHeight()))) {
			mTvHeight.setText(getHeight());
		}else {
			mTvHeight.setText(getHeight()+"Cm");
		}
		
		mTvElseHobby.setText(getElseHobby());
		mTvenjoyperson.setText(getEnjoyPerson());
		mTvbrand.setText(getBrand());
		mTvsports.setText(getSports());
		mTvmusic.setText(getMusic());
		mTvmovie.setText(getMovie());
		mTvbooks.setText(getBooks());
		mTvaffectivestate.setText(getAffectivestate());
		mTveducational.setText(getEducation());
		mTvUserPhone.setText(getPhoneNum());
		mTvUserArea.setText(getArea());
		mTvbirthplace.setText(getBirthPlace());
		mTvUserGender.setText(getGender());
		mTvUserBirthday.setText(getBirthday());
		mTvconstellation.setText(getConstellation());
		mTvvocation.setText(getVocation());
		mTvTrade.setText(getTrade());
		// Any exception from loading the photo is only logged, so a bad photo value cannot stop
		// the rest of the screen from refreshing.
		try {
			AsynImageLoader.showImageAsyn(mIvUserPhoto, SharedPreferencesUtils.getString(this, "mi_photo"), R.drawable.nav_menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a missing or empty mi_account to null rather than "".
	 */
	private CharSequence getAccount() {
		String miAccount = mPreferences.getString("mi_account", "");
		if (TextUtils.isEmpty(miAccount)) {
			miAccount = null;
		}
		return miAccount;
	}

	/**
	 * Same empty-to-null mapping as getAccount, applied to the mi_photo key.
	 */
	private String getImageUrl() {
		String miPhoto = mPreferences.getString("mi_photo", "");
		if (TextUtils.isEmpty(miPhoto)) {
			miPhoto = null;
		}
		return miPhoto;
	}

	@Override
	public void onClick(View v) {

		// Views whose id has no case here fall to default and do nothing.
		switch (v.getId()) {
		
		case R.id.ibtn_top_back:
			back();
			break;
		case R.id.btn_user_photo:

			userPhoto();

			break;
		case R.id.btn_user_phone:
			userPhone();
			break;
		case R.id.btn_user_nickname:
			userNickName();
			break;
		case R.id.btn_user_modify_pwd:
			modifyPwd();
			break;
		case R.id.btn_user_gender:
			userGender();
			break;
		case R.id.btn_user_birthday:
			userBirthday();
			break;
		case R.id.btn_constellation:
			userConstellation();
			break;
		case R.id.btn_vocation:
			userVocation();
			break;		
		case R.id.btn_trade:
			userTrade();
			break;
		case R.id.btn_Height:
			userHeigh();
			break;
		case R.id.btn_weight:
			userweighth();
			break;
		case R.id.btn_affective__state:
			useraffectivestate();
			break;
		case R.id.btn_educational:
			usereducational();
			break;
		case R.id.btn_birthplace:
			userBirthplace();
			break;
		case R.id.btn_user_area:
			userArea();
			break;
		case R.id.btn_books:
			userbooks();
			break;
		case R.id.btn_movie:
			usermovie();
			break;
		case R.id.btn_music:
			usermusic();
			break;
		case R.id.btn_sports:
			usersports();
			break;
		case R.id.btn_brand:
			userbrand();
			break;
		case R.id.btn_enjoy_person:
			userenjoyperson();
			break;
		case R.id.btn_else_hobby:
			userElseHobby();
			break;
		case R.id.tv_top_logout:
			logout();
			break;
		default:
			break;
		}

	}

	/**
	 * When fields were changed and the network is up, finishing is left to ModifyAsyncTask's
	 * onPostExecute, after the upload completes. Without a network the changes stay only in
	 * preferences. isModify is cleared in both branches, so a second back press finishes without
	 * uploading again.
	 */
	private void back() {
		if (isModify) {
			if (NetworkUtil.isNetworkEnable(this)) {
				new ModifyAsyncTask().execute();
			} else {
				finish();
			}
			isModify = false;
		} else {
			finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware Back key through back() and consumes it, so both exit paths upload
		// pending changes in the same way.
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private void modifyPwd() {
		// Unlike the other editors, this call passes the activity as a third argument and uses the
		// fragment tag "pwd".
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				11, "密码修改", this);
		dialogFragment.show(getSupportFragmentManager(), "pwd");
	}

	/**
	 * 处理照片
	 */
	private void userPhoto() {
		// The first argument of newInstance differs for each editor in this class (1 photo, 2
		// gender, 3 birthday, 4 area, 9 nickname, 11 password, 24 and 25 body size, 28 birthplace,
		// 29 to 35 hobbies), and the fragment receives it unchanged.
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				1, "头像选择");
		dialogFragment.show(getSupportFragmentManager(), null);
	}

	/**
	 * 处理昵称
	 */
	private void userNickName() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				9, "昵称修改");
		dialogFragment.show(getSupportFragmentManager(), "name");
	}

	/**
	 * 处理手机号码
	 */
	private void userPhone() {
		// REQUEST_MODIFY_PHONE has no case in onActivityResult, so the new number appears through
		// onResume when this activity comes back to the front.
		Intent intent = new Intent(this, ModifyPhoneActivity.class);
		startActivityForResult(intent, REQUEST_MODIFY_PHONE);
	}

	/**
	 * 星座
	 */
	private void userConstellation() {
		// The picker's preselected position is found by exact match of the shown text, or -1 when
		// nothing matches. For example, a screen showing "狮子座" gives pos 4; an empty screen gives
		// -1.
		int pos = -1;
		String constellation = mTvconstellation.getText().toString().trim();
		if (!TextUtils.isEmpty(constellation)) {
			for (int i = 0; i < dataConstellations.length; ++i) {
				if (constellation.equals(dataConstellations[i])) {
					pos = i;
					break;
				}
			}
		}
		PickerDialog.show(this, "星座", dataConstellations, pos, this, FLAG_CONSTELLATION);
	}

	/**
	 * 职业
	 */
	private void userVocation() {
		// Same preselection lookup as userConstellation, run against dataJobs; the local variable
		// name is reused from there.
		int pos = -1;
		String constellation = mTvvocation.getText().toString().trim();
		if (!TextUtils.isEmpty(constellation)) {
			for (int i = 0; i < dataJobs.length; ++i) {
				if (constellation.equals(dataJobs[i])) {
					pos = i;
					break;
				}
			}
		}
		PickerDialog.show(this, "职业", dataJobs, pos, this, FLAG_JOB);
	}
	/**
	 * 行业
	 */
	private void userTrade() {
		// Same lookup against dataTrade, which comes from resources, so a stored value absent from
		// the current array gives -1.
		int pos = -1;
		String constellation = mTvTrade.getText().toString().trim();
		if (!TextUtils.isEmpty(constellation)) {
			for (int i = 0; i < dataTrade.length; ++i) {
				if (constellation.equals(dataTrade[i])) {
					pos = i;
					break;
				}
			}
		}
		PickerDialog.show(this, "行业", dataTrade, pos, this, FLAG_TRADE);
	}

	//身高
	private void userHeigh() {
		// Height and weight use separate codes and fragment tags; the stored values are later read
		// back under the keys "stature" and "weight".
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				24, "身高");
		dialogFragment.show(getSupportFragmentManager(), "mi_Height");
	}
	//体重
	private void userweighth() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				25, "体重");
		dialogFragment.show(getSupportFragmentManager(), "mi_weight");
	}
	
	//情感状态
	private void useraffectivestate() {
		// Same preselection lookup against dataAffectives, reported back with FLAG_AFFECTIVE.
		int pos = -1;
		String constellation = mTvaffectivestate.getText().toString().trim();
		if (!TextUtils.isEmpty(constellation)) {
			for (int i = 0; i < dataAffectives.length; ++i) {
				if (constellation.equals(dataAffectives[i])) {
					pos = i;
					break;
				}
			}
		}
		PickerDialog.show(this, "情感状态", dataAffectives, pos, this, FLAG_AFFECTIVE);
	}
	//教育程度
	private void usereducational() {
		// Same preselection lookup against dataEducations, reported back with FLAG_EDUCATION.
		int pos = -1;
		String constellation = mTveducational.getText().toString().trim();
		if (!TextUtils.isEmpty(constellation)) {
			for (int i = 0; i < dataEducations.length; ++i) {
				if (constellation.equals(dataEducations[i])) {
					pos = i;
					break;
				}
			}
		}
		PickerDialog.show(this, "教育程度", dataEducations, pos, this, FLAG_EDUCATION);
	}
	
	//书籍
	private void userbooks() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				29, "书籍");
		dialogFragment.show(getSupportFragmentManager(), "mi_books");
	}
	
	//电影
	private void usermovie() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				30, "电影");
		dialogFragment.show(getSupportFragmentManager(), "mi_movie");
	}
	
	//音乐
	private void usermusic() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				31, "音乐");
		dialogFragment.show(getSupportFragmentManager(), "mi_music");
	}
	
	//运动
	private void usersports() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				32, "运动");
		dialogFragment.show(getSupportFragmentManager(), "mi_sports");
	}
	
	//品牌
	private void userbrand() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				33, "品牌");
		dialogFragment.show(getSupportFragmentManager(), "mi_brand");
	}
	
	//欣赏的人
	private void userenjoyperson() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				34, "欣赏的人");
		dialogFragment.show(getSupportFragmentManager(), "mi_enjoyperson");
	}
	
	//其他爱好
	private void userElseHobby() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				35, "其他爱好");
		dialogFragment.show(getSupportFragmentManager(), "mi_elseHobby");
	}
	
	//设置性别
	private void userGender() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				2, "性别");
		dialogFragment.show(getSupportFragmentManager(), "userGender");
	}

	// 出生日期
	private void userBirthday() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				3, "出生日期");
		dialogFragment.show(getSupportFragmentManager(), "birth");
	}

	// 地区选择
	private void userArea() {
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				4, "地区选择");
		// The fragment is created just above, so isAdded is checked on that new instance before it
		// is shown.
		if (!dialogFragment.isAdded()) {
			dialogFragment.show(getSupportFragmentManager(), "area");
		}
	}

	// 籍贯
	private void userBirthplace() {
		// Birthplace uses the same title as area selection but a different code and tag, and its
		// value is stored under "homeplace".
		UserInfoModifyDialogFragment dialogFragment = UserInfoModifyDialogFragment.newInstance(
				28, "地区选择");
		if (!dialogFragment.isAdded()) {
			dialogFragment.show(getSupportFragmentManager(), "homeplace");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so leaving the gallery, camera or crop screen
		// without a choice changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Photo flow: a gallery or camera result is sent on to the crop activity, whose result
			// comes back as REQUEST_CUT_CODE and is saved and uploaded.
			case REQUEST_IMG_CODE:
				startPhotoZoom(data.getData());
				break;
			case REQUEST_CAMERA_CODE:
				// The camera result is read from the fixed external-storage file rather than from
				// the returned intent.
				File tempFile = new File(Environment.getExternalStorageDirectory() + "/"
						+ IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case REQUEST_CUT_CODE:
				imgAndCamera(data);
				break;
			case REQUEST_MODIDY_USER_PHOTO_DEFAULT_CODE:
				try {
					// Prefers the locally cached PNG that showSelectedImg writes; when it is
					// absent, the photo is loaded from the stored mi_photo value.
					File file = new File("/mnt/sdcard/android/cache/photo.png");
					if (file.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						mIvUserPhoto.setImageBitmap(bitmap);
					} else {
						AsynImageLoader.showImageAsyn(mIvUserPhoto, mPreferences.getString("mi_photo", ""), R.drawable.nav_menu);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_MODIDY_USER_NICKNAME_CODE:
				mTvUserNickName.setText(getNickName());
				break;
			case REQUEST_MODIDY_CONSTELLATION:
				mTvconstellation.setText(getConstellation());
			default:
				break;

			}
		}
	}

	private String getPicPath(Uri data) {
		String schemeStr = data.getScheme().toString();
		String picPath = "";
		if (schemeStr.compareTo("file") == 0) {
			picPath = data.toString().replace("file://", "");
		} else if (schemeStr.compareTo("content") == 0) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data, filePathColumn, null, null, null);

			// The cursor is closed whether or not it had a row, but only when the query returned
			// one.
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picPath = cursor.getString(columnIndex);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return picPath;
	}

	public void startPhotoZoom(Uri uri) {
		String picPath = getPicPath(uri);
		if (!TextUtils.isEmpty(picPath)) {
			// Decodes only the image bounds, which reads the size without allocating pixels.
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picPath, op);
			int outWidth = op.outWidth;
		}
		// Asks the system crop activity for a square crop of 200 by 200 pixels. Because
		// return-data is true, the cropped bitmap comes back in the result's "data" extra, which
		// imgAndCamera reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CUT_CODE);
	}

	private void imgAndCamera(Intent data) {
		// When the crop result carries no bitmap, nothing is saved or uploaded.
		Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
		if (bitmap != null) {
			showSelectedImg(bitmap);
		}
	}

	/**
	 * getString already returns "" for a missing key; the emptiness check turns any empty value
	 * into "". Each getter below follows this pattern for its own preference key.
	 */
	private String getNickName() {
		String text = mPreferences.getString("mi_nickname", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getWeight() {
		String text = mPreferences.getString("weight", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getHeight() {
		// Height is stored under the key "stature", the same key ModifyAsyncTask sends.
		String text = mPreferences.getString("stature", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getEducation() {
		String text = mPreferences.getString("education", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getElseHobby() {
		String text = mPreferences.getString("otherHobby", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getEnjoyPerson() {
		String text = mPreferences.getString("enjoy", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getBrand() {
		String text = mPreferences.getString("brand", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getSports() {
		String text = mPreferences.getString("sports", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getMusic() {
		String text = mPreferences.getString("music", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getMovie() {
		String text = mPreferences.getString("movie", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getBooks() {
		// Books, emotional state, constellation and job use the keys "book", "affection",
		// "horoscope" and "occupational", which match the keys onPicker and ModifyAsyncTask use.
		String text = mPreferences.getString("book", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getAffectivestate() {
		String text = mPreferences.getString("affection", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getConstellation() {
		String text = mPreferences.getString("horoscope", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getVocation() {
		String text = mPreferences.getString("occupational", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getTrade() {
		String text = mPreferences.getString("trade", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getBirthPlace() {
		String text = mPreferences.getString("homeplace", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	private String getPhoneNum() {
		String text = mPreferences.getString("mi_telnum", "");
		if ((TextUtils.isEmpty(text))) {
			text = "";
		}
		return text;
	}
	/**
	 * Joins province and city with a middle dot, for example "A" and "B" give "A·B"; when either
	 * is missing, the result is "" rather than a half value.
	 */
	private String getArea() {
		String tmpProv = mPreferences.getString("mi_prov", "");
		String city = mPreferences.getString("mi_city", "");
		if ((TextUtils.isEmpty(tmpProv)) || (TextUtils.isEmpty(city))) {
			return "";
		}
		return tmpProv + "·" + city;
	}
	private String getGender() {
		String text = mPreferences.getString("mi_sex", "");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}

	private String getBirthday() {
		// Defaults to null, unlike the other getters. The sentinel "0-0-0" is treated as no
		// birthday. An "@"-separated value is rewritten with dashes, for example "1990@5@12"
		// becomes "1990-5-12".
		String birthday = mPreferences.getString("mi_birthday", null);
		if (TextUtils.isEmpty(birthday)) {
			return "";
		} else {
			System.out.println("birthday = " + birthday);
			if("0-0-0".equals(birthday)){
				return "";
			}
			if (birthday != null && birthday.split("@").length > 1) {
				birthday = birthday.split("@")[0] + "-" + birthday.split("@")[1] + "-" + birthday.split("@")[2];
			}
			return birthday;
		}
	}

	/**
	 * Loads a scaled copy of the image at imgPath, saves it as the cached PNG, then uploads it
	 * with photo_mi_id.
	 */
	private void showSelectedImg(String imgPath) {
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		System.out.println("imgPath = " + imgPath);
		if (!TextUtils.isEmpty(imgPath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, options);
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			// The sample size is the larger of the two dimensions divided by 90 dp in pixels. For
			// example, with density 3, a 1080 by 1920 image gives 1080/270 = 4 and 1920/270 = 7,
			// so 7 is used. An image smaller than 90 dp on both sides gives 0, which the check
			// below replaces with 2.
			int widthSample = (int) (imageWidth / (dMetrics.density * 90));
			int heightSample = (int) (imageHeight / (dMetrics.density * 90));
			System.out.println("widthSample = " + widthSample + " heightSample = " + heightSample);
			heightSample = widthSample >= heightSample ? widthSample : heightSample;
			options.inSampleSize = heightSample;
			options.inJustDecodeBounds = false;
			if (options.inSampleSize < 1) {
				options.inSampleSize = 2;
			}
			Bitmap newBitmap = BitmapFactory.decodeFile(imgPath, options);
			File file = new File("/mnt/sdcard/android/cache/photo.png");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				boolean saved;
				try {
					// PNG is lossless, so the quality argument has no effect on the saved file.
					saved = newBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
				} finally {
					out.close();
				}
				if (saved) {
					System.out.println("保存图片成功");
					// The bitmap is recycled only after it has been written; the upload sends the
					// file, not the bitmap.
					newBitmap.recycle();
					new ModifyPhotoAsyncTask(file).execute(mPreferences.getString("photo_mi_id", ""));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the cropped bitmap to the same cache path that REQUEST_MODIDY_USER_PHOTO_DEFAULT_CODE
	 * and modifySuccess read, then uploads it.
	 */
	private void showSelectedImg(Bitmap bitmap) {
		File file = new File("/mnt/sdcard/android/cache/photo.png");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean saved;
			try {
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
			} finally {
				out.close();
			}
			if (saved) {
				String mi_id = mPreferences.getString("photo_mi_id", "");
				// Without a photo_mi_id, the file is still saved, but no upload is started.
				if (TextUtils.isEmpty(mi_id)) {
					Log.e(TAG, "mi_id为空了，头像上传失败");
					return;
				}
				if (!file.exists()) {
					Log.e(TAG, "图片文件为空，头像上传失败");
				}
				new ModifyPhotoAsyncTask(file).execute(mi_id);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}

	/**
	 * Uploads one photo file in the background, passing the id given to execute as params[0]. On
	 * success it stores the server's returned value as mi_photo and shows the local file.
	 */
	private class ModifyPhotoAsyncTask extends AsyncTask<String, Void, String> {
		private File file;

		public ModifyPhotoAsyncTask(File file) {
			this.file = file;
		}

		@Override
		protected String doInBackground(String... params) {
			return TopNewsProcess.updateHeadPhoto(file, params[0]);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// An empty response, such as a failed request, or JSON that cannot be parsed shows no
			// message at all.
			if (!TextUtils.isEmpty(result)) {
				org.json.JSONObject returnObject;
				try {
					returnObject = new org.json.JSONObject(result);
					handleModify(returnObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		private void handleModify(org.json.JSONObject returnObject) {
			if (returnObject != null) {
				// Only "1" and "0" are handled: "1" takes the new photo value from "value", and
				// "0" decrypts errMsg and keeps the text before the first "<br/>". Any other
				// result shows nothing.
				String result = returnObject.optString("result");
				if ("1".equals(result)) {
					String value = returnObject.optString("value");
					modifySuccess(value);
				} else if ("0".equals(result)) {
					String errMsg = returnObject.optString("errMsg");
					if (errMsg != null) {
						String tmp = RSAUtils.decrypt(errMsg);
						if (tmp != null) {
							tmp = tmp.split("<br/>")[0];
						}
						String s = "修改失败,失败原因 :: " + tmp;
					}
					Toast.makeText(getApplicationContext(), "头像修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Stores the server-provided value under mi_photo, so onResume and ModifyAsyncTask then
		 * use it; the image shown comes from the local file, which avoids a download.
		 */
		private void modifySuccess(String newValue) {
			Toast.makeText(getApplicationContext(), "头像修改成功", Toast.LENGTH_SHORT).show();
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			mPreferences.edit().putString("mi_photo", newValue).commit();
			mIvUserPhoto.setImageBitmap(bitmap);
		}
	}

	/**
	 * Re-runs the onResume refresh so every TextView shows the current preference values.
	 */
	public void update() {
		onResume();
	}

	/**
	 * Collects every profile preference in the background and posts it as one JSON request. The
	 * activity finishes when the request ends, whatever the result.
	 */
	public class ModifyAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String userId = mPreferences.getString("mi_id", "");
			String prov = mPreferences.getString("mi_prov", "");
			String city = mPreferences.getString("mi_city", "");
			String birthday = mPreferences.getString("mi_birthday", "");
			String nickname = mPreferences.getString("mi_nickname", "");
			String sex = mPreferences.getString("mi_sex", "");

			String Weight = mPreferences.getString("weight", "");
			String Height = mPreferences.getString("stature", "");
			String education = mPreferences.getString("education", "");
			String affection = mPreferences.getString("affection", "");
			String book = mPreferences.getString("book", "");
			String sports = mPreferences.getString("sports", "");
			String otherhobby = mPreferences.getString("otherHobby", "");
			String occupational = mPreferences.getString("occupational", "");
			String trade = mPreferences.getString("trade", "");
			
			String music = mPreferences.getString("music", "");
			String movie = mPreferences.getString("movie", "");
			String horoscope = mPreferences.getString("horoscope", "");
			String homeplace = mPreferences.getString("homeplace", "");
			String enjoy = mPreferences.getString("enjoy", "");
			String Brand = mPreferences.getString("brand", "");
			String photo = mPreferences.getString("mi_photo", "");
			
			// The plain mi_id is encrypted before use; the encrypted form is placed in all three
			// beans.
			String id = RSAUtils.encrypt(userId);

			ZUserBean zUserBean = new ZUserBean();
			zUserBean.setId(id);
			zUserBean.setCity(city);
			zUserBean.setBirthday(birthday);
			zUserBean.setProv(prov);
			zUserBean.setSex(sex);
			zUserBean.setNickname(nickname);
			zUserBean.setDatecreation(birthday);
			zUserBean.setPhoto(photo);
			
			
			ZUserMore zUserMore = new ZUserMore();
			zUserMore.setId(id);
			zUserMore.setMovie(movie);
			zUserMore.setBook(book);
			zUserMore.setMusic(music);
			zUserMore.setHoroscope(horoscope);
			zUserMore.setBrand(Brand);
			zUserMore.setEnjoy(enjoy);
			zUserMore.setSports(sports);
			zUserMore.setHomeplace(homeplace);
			zUserMore.setOccupational(occupational);
			zUserMore.setOtherHobby(otherhobby);
			zUserMore.setWeight(Weight);
			zUserMore.setStature(Height);
			zUserMore.setEducation(education);
			zUserMore.setAffection(affection);
			zUserMore.setIndustry(trade);
			
			ZUserModityBean modityBean = new ZUserModityBean();
			modityBean.setUserId(id);
			// Each inner bean is serialized to JSON with fastjson and URL-encoded, then wrapped as
			// a string field of the outer bean. The outer bean is serialized again, so the server
			// receives JSON that contains encoded JSON.
			modityBean.setUser(URLEncoder.encode(JSONObject.toJSONString(zUserBean)));
			modityBean.setUserMore(URLEncoder.encode(JSONObject.toJSONString(zUserMore)));

			String str = JSONObject.toJSONString(modityBean);
			return doPost("https://passport.newsapp.example/reg/editUserInfoJson.htm?", str);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (!TextUtils.isEmpty(result)) {
				org.json.JSONObject returnObject;
				try {
					returnObject = new org.json.JSONObject(result);
					// getString throws when "result" is missing; the catch below handles that as
					// well as malformed JSON, and finish still runs.
					String status = returnObject.getString("result");
					if ("1".equals(status)) {
						showToast("修改个人信息成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Runs after every upload attempt, so back() leaves the screen even when the server
			// rejected the change or could not be reached.
			finish();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Posts params as a JSON body. It returns the response text only for HTTP 200; other statuses
	 * and any exception give "". The connection manager is shut down after each call, so the
	 * client is not reused.
	 */
	private String doPost(String uri, String params) {
		String result = "";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(uri);
			httppost.addHeader("Content-Type", "application/json");
			StringEntity entity = new StringEntity(params);
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * 退出登录
	 */
	private void logout() {
		MyDialog myDialog;
		SharedPreferences mPreferences;
		Intent broadcast;
		// This local variable hides the field but reads the same default preferences.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Each commit writes synchronously. The login flag and account, profile, coin and platform
		// keys are cleared, while the extended profile keys (weight, trade, hobbies and so on)
		// stay stored.
		mPreferences.edit().putBoolean("is_login", false).commit();
		mPreferences.edit().remove("mi_account").commit();
		mPreferences.edit().remove("mi_nickname").commit();
		mPreferences.edit().remove("mi_prov").commit();
		mPreferences.edit().remove("mi_city").commit();
		mPreferences.edit().remove("mi_sex").commit();
		mPreferences.edit().remove("mi_birthday").commit();
		mPreferences.edit().remove("mi_photo").commit();
		mPreferences.edit().remove("mi_telnum").commit();
		mPreferences.edit().remove("mi_integral").commit();
		mPreferences.edit().remove("mi_id").commit();
		mPreferences.edit().remove("mi_lv").commit();
		mPreferences.edit().remove("mi_password").commit();
		mPreferences.edit().remove("mi_datecreation").commit();
		mPreferences.edit().remove("mi_prov").commit();
		mPreferences.edit().remove("mi_city").commit();
		mPreferences.edit().remove("mi_sex").commit();

		mPreferences.edit().remove("my_coin").commit();
		mPreferences.edit().remove("mi_platform").commit();

		/* 重置金币 */
		CoinInfo.getInstance(this).clearDayCoin();

		// A global broadcast is sent to other components, and after it a local broadcast asks the
		// headline views to refresh for the logged-out state.
		broadcast = new Intent("com.newslogin.broadcast");
		sendBroadcast(broadcast, null);

		NewsApplication.syncNewsTag();
		// is_login was committed as false at the start of this method, so this branch runs
		// whenever nothing else has set it since.
		if (mPreferences.getBoolean("is_login", false) == false) {
			Intent intent = new Intent(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
			intent.putExtra(HeadLineUtils.KEY_WHERE, HeadLineUtils.FLAG_LOGIN_OR_UNLOGIN);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			myDialog = new MyDialog(this, "退出成功");
			// 调用Dialog的show方法
			myDialog.showDialog();
			// 2秒后自动消失
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						myDialog.dismissDialg();
                        UserInfoActivity.this.finish();

					} catch (Exception E) {

					}
				}
			}, 2000);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elraro.news.view.PickerDialog.OnPickerListener#onPicker(java.lang.String, int)
	 */

	@Override
	public void onPicker(String value, int tag) {
		// Writes the picked value under the key matched by the tag and redisplays it through the
		// same getter onResume uses, so the screen and preferences agree.
		SharedPreferences.Editor edit = mPreferences.edit();
		switch (tag) {
		case FLAG_CONSTELLATION:
			edit.putString("horoscope", value).commit();
			mTvconstellation.setText(getConstellation());
			break;
		case FLAG_JOB:
			edit.putString("occupational", value).commit();
			mTvvocation.setText(getVocation());
			break;
		case FLAG_AFFECTIVE:
			edit.putString("affection", value).commit();
			mTvaffectivestate.setText(getAffectivestate());
			break;
		case FLAG_EDUCATION:
			edit.putString("education", value).commit();
			mTveducational.setText(getEducation());
			break;
			
		case FLAG_TRADE:
			edit.putString("trade", value).commit();
			mTvTrade.setText(getTrade());
			break;
		}
		// Set even for an unrecognised tag, so the next back() uploads all fields.
		isModify = true;
	}

}
