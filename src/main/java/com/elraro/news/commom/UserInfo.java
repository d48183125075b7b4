/*
 * Holds the user's demographic profile (sex, job, interests, age) in a lazily created singleton.
 * getBaseUserInfo fills it from the default shared preferences of the first Context passed to
 * getInstance.
 */
package com.elraro.news.commom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfo {
	private String         job;
	private String         sex;
	private int            age;
	private String         itst;
	private static Context mContext;

	public static UserInfo            mInstance;
	private static SharedPreferences  mPreferences;

	public static UserInfo getInstance(Context context) {
		// mContext is replaced on every call, but mPreferences is bound only once, from the first
		// context.
		mContext = context;
		if (mInstance == null) {
			mInstance = new UserInfo();
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		return mInstance;
	}

	// ---------------------------对外提供设置用户的人口学属性 ----------------------------------

	public void getBaseUserInfo() {
		// Every key defaults to an empty string, and an empty birthday gives age 0.
		String mi_sex = mPreferences.getString("mi_sex", "");
		String mi_birthday = mPreferences.getString("mi_birthday", ""); // 2012-12-12
		String otherHobby = mPreferences.getString("otherHobby", "");
		String occupational = mPreferences.getString("occupational", "");
		setSex(mi_sex);
		setJob(occupational);
		setItst(otherHobby);
		// Age is not stored; it is computed anew from the birthday string on each call.
		setAge(getAgeByBri(mi_birthday));
	}

	// ------------------------------setter and getter ------------------------
	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getItst() {
		return itst;
	}

	public void setItst(String itst) {
		this.itst = itst;
	}

	@Override
	public String toString() {
		return "UserInfo{" + "job='" + job + '\'' + ", sex='" + sex + '\'' + ", age=" + age + ", itst='" + itst + '\'' + '}';
	}

	// 根据出生日期计算年龄（int型）
	@SuppressWarnings("deprecation")
	private int getAgeByBri(String brithday) {
		int age = 0;
		if (TextUtils.isEmpty(brithday)) {
			return age;
		}

		try {
			// 获得当前时间
			Calendar c = Calendar.getInstance();
			// Expects yyyy-MM-dd; a string that fails to parse is caught below and leaves age at
			// 0.
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			String currentTime = formatDate.format(c.getTime());

			Date today = formatDate.parse(currentTime);
			Date brithDay = formatDate.parse(brithday);
			// Only the years are subtracted, so month and day are ignored and a birthday later
			// this year still counts as a full year. getYear returns the year minus 1900 for both
			// dates, so the offset cancels.
			age = today.getYear() - brithDay.getYear();
		} catch (Exception e) {

		}
		return age;
	}
}
