/*
 * A weather panel that runs in one of two modes, chosen by the constructor. The list-header mode
 * builds a compact header with the date, the temperature range, an icon and a switch-city button.
 * The full mode inflates the detailed layout with today's readings and three following days, and
 * starts a fetch at once. getWeatherData downloads and parses the forecast on a shared executor,
 * then posts what 0 with the entity list or what 1 to mHandler. mHandler routes to
 * handleNewsWeather when mListView is set and to showWeather otherwise, and setWeatherData feeds
 * JSON strings from another screen into that same handler path.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elraro.news.R;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.ui.CityListActivity;
import com.elraro.news.ui.LocalWeatherDetailActivity;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.elraro.news.weather.WeatherEntity;
import com.elraro.news.weather.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocalWeatherView extends LinearLayout implements View.OnClickListener {

    /**
     * SimpleDateFormat patterns passed to showDateFormatStyle; the brackets and Chinese characters
     * are not pattern letters, so they appear literally, e.g. the time pattern yields "[08:30
     * 更新]", and "E" yields the locale's short weekday name.
     */
    private static String PATTERN_UPDATE_DATE = "yyyy年MM月dd日";
    private static String PATTERN_UPDATE_TIME = "[HH:mm 更新]";
    private static String PATTERN_UPDATE_WEEK = "E";
    private LinearLayout detailLayout4;
    private ImageView iv_today_weather;		     			// 今日天气图标
    private ImageView sprit;
    private TextView tv_place,tv_changeothercity;
    private EditText tv_today_current_temp;	// 当前温度
    TextView tv_today_temp, tv_today_weather, tv_today_quailty, tv_today_wind;

    private TextView tv_wind;
    private RelativeLayout frame_weather_container;
    /*
     * 基本信息的控件
     */
    TextView tv_city; //当前的天气
    TextView tv_update_time,tv_update_time1,tv_update_time2;

    /*
     * 未来3后天的天气信息
     */
    private LinearLayout furtherdays;
    private TextView mTvFirstTemp;
    private TextView mTvFirstWeek;
    private ImageView mIvFirstWeather;
    private TextView tv_first_weather;
    private TextView mTvSecondTemp;
    private TextView mTvSecondWeek;
    private ImageView mIvSecondWeather;
    private TextView tv_second_weather;
    private TextView mTvThirdTemp;
    private TextView mTvThirdWeek;
    private ImageView mIvThridWeather;
    private TextView tv_third_weather;
    /*
     * 底部信息的控件
     */
    private TextView tv_changeCity;									// 更改城市
    private PullToRefreshListView mListView;
    private ProgressBar mainProgressBar;
    private LinearLayout ll_tip;
    /**
     * Last list delivered through mHandler; null until the first what 0 message, and both detail
     * click handlers read it at click time.
     */
    private List<WeatherEntity> weatherData;
    private Context context;
    /**
     * Holder for the compact header's views; it is set only by initViewHeader, so in full mode
     * handleNewsWeather does nothing.
     */
    private ViewHolder vh;
    /**
     * Inflated full-mode layout; stays null in list-header mode.
     */
    private View view;
    /**
     * Title view supplied by the caller; it becomes tv_city and may be null.
     */
    private TextView tilteTv;
    /**
     * List-header mode: the non-null list reference is what later makes mHandler take the compact
     * path, and this constructor starts no fetch itself.
     */
    public LocalWeatherView(Context context,PullToRefreshListView mListView) {
        super(context);
        this.context=context;
        this.mListView=mListView;
        initViewHeader();
    }

    /**
     * Full mode: isheader true hides the extra detail and forecast rows and shows the change-city
     * link instead. The fetch starts inside initData, after field initializers such as mHandler
     * have already run following super(context).
     */
    public LocalWeatherView(Context context,Boolean isheader,TextView tilteTv) {
        super(context);
        this.context=context;
        this.tilteTv=tilteTv;
        view=LayoutInflater.from(context).inflate(R.layout.layout_weather_header, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initData(view,isheader);
    }

    private void initViewHeader() {
        // Reuses the first child when one exists, reading the ViewHolder back from its tag, so a
        // second call does not add another header.
        if(getChildAt(0) == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.header_weather, null);
            vh = new ViewHolder();
            vh.switchCity = (TextView)view.findViewById(R.id.weahter_switch_city_btn);
            vh.dateTv = (TextView)view.findViewById(R.id.weahter_data_tv);
            vh.tempTv = (TextView)view.findViewById(R.id.weahter_temperature_tv);
            vh.detailTv = (TextView)view.findViewById(R.id.weahter_detail_tv);
            vh.weatherPic = (ImageView)view.findViewById(R.id.weahter_pic);

            vh.switchCity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent_city = new Intent(context,
                            CityListActivity.class);
                    context.startActivity(intent_city);
                }
            });

            // The tag is what the else branch reads back on a later call.
            view.setTag(vh);
            addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }else {
            vh = (ViewHolder) getChildAt(0).getTag();
        }
    }

    //头部天气：日期，温度区间，天气图标
    private void handleNewsWeather(boolean isSuccess) {
        // The date is refreshed on every call; on failure the detail, temperature and icon are
        // hidden with INVISIBLE, so the header keeps its size.
        if(vh != null) {
            vh.dateTv.setText(showDateFormatStyle(PATTERN_UPDATE_DATE));
            if(isSuccess) {
                vh.detailTv.setVisibility(View.VISIBLE);
                vh.tempTv.setVisibility(View.VISIBLE);
                vh.weatherPic.setVisibility(View.VISIBLE);

                // Each entity is serialised with fastjson into the "data" string-list extra, the
                // same form setWeatherData parses back.
                vh.detailTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, LocalWeatherDetailActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        for(WeatherEntity entity : weatherData) {
                            list.add(JSON.toJSONString(entity));
                        }
                        intent.putStringArrayListExtra("data", list);
                        context.startActivity(intent);
                    }
                });

                // Only the first entity, today, feeds the header; e.g. low 3 and high 12 give
                // "3~12".
                if(weatherData != null && weatherData.size() > 0) {
                    WeatherEntity item = weatherData.get(0);
                    String tempFan = item.getTemperaturelow() + "~" + item.getTemperaturehigh();
                    if(TextUtils.isEmpty(tempFan)) {
                        tempFan = "";
                    }

                    Resources r = context.getResources();
                    String pkg = context.getPackageName();
                    int idBule = 0;
                    // Picks the day or night icon name, strips a trailing ".png" and looks up a
                    // drawable named "wi_" plus the rest; e.g. "cloudy.png" becomes "wi_cloudy".
                    // getIdentifier returns 0 when no such drawable exists.
                    if(WeatherUtils.isDaytime()) {
                        String imgDay = item.getImgDayForIndex();
                        if(!TextUtils.isEmpty(imgDay) && imgDay.endsWith(".png")) {
                            imgDay = imgDay.substring(0, imgDay.length()-4);
                        }
                        idBule = r.getIdentifier("wi_"+imgDay, "drawable", pkg);
                    }else {
                        String imgNight = item.getImgNightForIndex();
                        if(!TextUtils.isEmpty(imgNight) && imgNight.endsWith(".png")) {
                            imgNight = imgNight.substring(0, imgNight.length()-4);
                        }
                        idBule = r.getIdentifier("wi_"+imgNight, "drawable", pkg);

                    }
                    // Falls back to the wi_none drawable when the lookup found nothing.
                    if(idBule == 0) {
                        idBule = r.getIdentifier("wi_none", "drawable", pkg);
                    }

                    vh.weatherPic.setImageResource(idBule);
                    vh.tempTv.setText(tempFan);
                }
            }else {
                vh.detailTv.setVisibility(View.INVISIBLE);
                vh.tempTv.setVisibility(View.INVISIBLE);
                vh.weatherPic.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds the full layout's views, routes their clicks to this view's onClick and applies the
     * isheader visibility before the fetch starts, because the handler later writes into these
     * views.
     */
    private void initData(View view,Boolean isheader) {
        tv_wind = (TextView) view.findViewById(R.id.tv_wind);
        // The title comes from the caller rather than the layout, so showWeather checks tv_city
        // for null.
        tv_city=tilteTv;
        tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);
        tv_update_time1 = (TextView) view.findViewById(R.id.tv_update_time1);
        tv_update_time2 = (TextView) view.findViewById(R.id.tv_update_time2);
        iv_today_weather = (ImageView) view.findViewById(R.id.iv_today_weather);
        sprit= (ImageView) view.findViewById(R.id.sprit);
        tv_today_current_temp = (EditText) view.findViewById(R.id.tv_today_current_temp);
        tv_today_temp = (TextView) view.findViewById(R.id.tv_today_temp);
        tv_today_weather = (TextView) view.findViewById(R.id.tv_today_weather_text);
        tv_today_quailty = (TextView) view.findViewById(R.id.tv_today_quailty);
        tv_today_wind = (TextView) view.findViewById(R.id.tv_today_wind);

        frame_weather_container = (RelativeLayout) view.findViewById(R.id.frame_weather_container);
        frame_weather_container.setOnClickListener(this);

        detailLayout4 = (LinearLayout) view.findViewById(R.id.detailLayout4);
        furtherdays = (LinearLayout) view.findViewById(R.id.furtherdays);
        //未来三天的信息
        mTvFirstTemp = (TextView) view.findViewById(R.id.tv_first_temp);
        mTvSecondTemp = (TextView) view.findViewById(R.id.tv_second_temp);
        mTvThirdTemp = (TextView) view.findViewById(R.id.tv_third_temp);
        mIvFirstWeather = (ImageView) view.findViewById(R.id.iv_first_weather);
        mIvSecondWeather = (ImageView) view.findViewById(R.id.iv_second_weather);
        mIvThridWeather = (ImageView) view.findViewById(R.id.iv_third_weather);
        mTvFirstWeek= (TextView) view.findViewById(R.id.tv_first_week);
        mTvSecondWeek= (TextView) view.findViewById(R.id.tv_second_week);
        mTvThirdWeek = (TextView) view.findViewById(R.id.tv_third_week);
        mTvSecondWeek= (TextView) view.findViewById(R.id.tv_second_week);
        mTvThirdWeek= (TextView) view.findViewById(R.id.tv_third_week);

        tv_third_weather = (TextView) view.findViewById(R.id.tv_third_weather);
        tv_second_weather = (TextView) view.findViewById(R.id.tv_second_weather);
        tv_first_weather = (TextView) view.findViewById(R.id.tv_first_weather);
        tv_place= (TextView) view.findViewById(R.id.tv_place);
        tv_changeothercity= (TextView) view.findViewById(R.id.tv_changeothercity);
        tv_changeothercity.setOnClickListener(this);
        // Header use keeps only today's summary and offers the change-city link; full use shows
        // the detail row and the three-day forecast.
        if(isheader){
            detailLayout4.setVisibility(GONE);
            furtherdays.setVisibility(GONE);
            tv_changeothercity.setVisibility(VISIBLE);
        }else {
            detailLayout4.setVisibility(VISIBLE);
            furtherdays.setVisibility(VISIBLE);
            tv_changeothercity.setVisibility(GONE);
        }

        mainProgressBar = (ProgressBar)view.findViewById(R.id.mainProgressBar);
        ll_tip = (LinearLayout)view.findViewById(R.id.ll_tip);

        tv_changeCity = (TextView)view.findViewById(R.id.tv_changeCity);
        tv_changeCity.setOnClickListener(this);
        getWeatherData();
    }

    /**
     * Runs off the UI thread on the shared executor and reaches the UI only through mHandler. It
     * posts what 0 with the parsed list when the response is non-empty and parses to at least one
     * entity, otherwise what 1. The raw response is stored under "getWeatherData" before parsing,
     * so a non-empty body that parses to nothing still replaces the cached copy.
     */
    public void getWeatherData() {
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                String weatherUrl = WeatherUtils.getWeatherUrl(GeoInfo.getInstance().getCity(true), 4);
                String dataString = WeatherUtils.getDataString(weatherUrl);
                if (!TextUtils.isEmpty(dataString)) {
                    SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "getWeatherData", dataString);
                    List<WeatherEntity> weatherData = WeatherUtils.handleWeatherData(dataString);
                    if (weatherData != null && weatherData.size() > 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = weatherData;
                        mHandler.sendMessage(msg);
                        // Returning here keeps the failure message below from also being sent.
                        return;
                    }
                }
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Fills the full layout: index 0 is today, indexes 1 to 3 fill the three forecast columns, and
     * any further entries are ignored. Icons, weather text and wind for every entry follow
     * WeatherUtils.isDaytime at the moment of the call; a null list only hides the progress bar.
     */
    protected void showWeather(List<WeatherEntity> weatherItems) {
        mainProgressBar.setVisibility(View.GONE);
        if (weatherItems != null) {
            sprit.setVisibility(VISIBLE);
            Resources r = context.getResources();
            String pkg = context.getPackageName();
            for (int i = 0; i < weatherItems.size(); i++) {
                WeatherEntity item = weatherItems.get(i);
                String weather = "";
                String wind = "";
                String week = "";
                String temperature = "";
                int idBule = 0;
                int idWhite = 0;
                // Two icon sets share one base name: "wi_" for the small forecast icons and "wx_"
                // for today's large icon. Each falls back to its own "_none" drawable when
                // getIdentifier returns 0.
                if (WeatherUtils.isDaytime()) {
                    String imgDay = item.getImgDayForIndex();
                    if (!TextUtils.isEmpty(imgDay) && imgDay.endsWith(".png")) {
                        imgDay = imgDay.substring(0, imgDay.length() - 4);
                    }
                    idBule = r.getIdentifier("wi_" + imgDay, "drawable", pkg);
                    idWhite = r.getIdentifier("wx_" + imgDay, "drawable", pkg);
                    weather = item.getWeatherday();
                    wind = item.getWinddiretionday();
                } else {
                    String imgNight = item.getImgNightForIndex();
                    if (!TextUtils.isEmpty(imgNight) && imgNight.endsWith(".png")) {
                        imgNight = imgNight.substring(0, imgNight.length() - 4);
                    }
                    idBule = r.getIdentifier("wi_" + imgNight, "drawable", pkg);
                    idWhite = r.getIdentifier("wx_" + imgNight, "drawable", pkg);
                    weather = item.getWeathernight();
                    wind = item.getWinddiretionnight();
                }
                if (idBule == 0) {
                    idBule = r.getIdentifier("wi_none", "drawable", pkg);
                }
                if (idWhite == 0) {
                    idWhite = r.getIdentifier("wx_none", "drawable", pkg);
                }
                temperature = item.getTemperature();
                if (TextUtils.isEmpty(temperature)) {
                    temperature = "";
                }
                // The weekday is the second space-separated part of getDateshow; e.g. "A B" yields
                // "B", while a value with no space, or with three parts, leaves week empty.
                String data = item.getDateshow();
                if (!TextUtils.isEmpty(data)) {

                    String[] ss = data.split(" ");
                    if (ss.length == 2) {
                        week = ss[1];
                    }
                }
                // e.g. low 3 and high 12 give "3 / 12".
                String tempFan = item.getTemperaturelow() + " / " + item.getTemperaturehigh();
                if (TextUtils.isEmpty(tempFan)) {
                    tempFan = "";
                }
                switch (i) {
                    case 0:

                        // Appends 天气 to the entity's city, or to the located city when the entity
                        // has none.
                        if (tv_city != null) {
                            String str = "天气";
                            if (TextUtils.isEmpty(item.getCity())) {
                                tv_city.setText(GeoInfo.getInstance().getCity(true) + str);
                            } else {
                                tv_city.setText(item.getCity() + str);
                            }
                        }
                        // Date, weekday and update time come from the device clock at render time,
                        // not from the forecast.
                        tv_update_time.setText(showDateFormatStyle(PATTERN_UPDATE_DATE));
                        tv_update_time1.setText(showDateFormatStyle(PATTERN_UPDATE_WEEK));
                        tv_update_time2.setText(showDateFormatStyle(PATTERN_UPDATE_TIME));

                        // Only today's weather text picks the panel background; weather, aqi and
                        // wind are trimmed below, so they must be non-null.
                        updateWeatherBackground(weather);
                        iv_today_weather.setImageResource(idWhite);

                        tv_today_current_temp.setText(temperature);
                        tv_today_temp.setText(tempFan);
                        tv_today_weather.setText(weather.trim());
                        tv_today_quailty.setText("空气质量: "+item.getAqi().trim());
                        tv_today_wind.setText(wind.trim());
                        break;
                    case 1:
                        mTvFirstWeek.setText(week);
                        tv_first_weather.setText(weather);
                        mTvFirstTemp.setText(tempFan);
                        mIvFirstWeather.setImageResource(idBule);
                        break;
                    case 2:
                        mTvSecondWeek.setText(week);
                        tv_second_weather.setText(weather);
                        mTvSecondTemp.setText(tempFan);
                        mIvSecondWeather.setImageResource(idBule);
                        break;
                    case 3:
                        mTvThirdWeek.setText(week);
                        tv_third_weather.setText(weather);
                        mTvThirdTemp.setText(tempFan);
                        mIvThridWeather.setImageResource(idBule);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 根据天气更新背景
     * @param weather
     */
    private void updateWeatherBackground(String weather) {
        // Checks run in this order, so text containing both the snow and rain characters gets the
        // snow background, and text matching none of the four gets the sunny one. weather must not
        // be null.
        if (weather.contains("雪")) { //雪
            frame_weather_container.setBackgroundResource(R.drawable.wb_snow);
        } else if (weather.contains("雨")) { //雨
            frame_weather_container.setBackgroundResource(R.drawable.wb_rain);
        } else if (weather.contains("阴")) { //阴
            frame_weather_container.setBackgroundResource(R.drawable.wb_overcast);
        } else if (weather.contains("多云")) { //多云
            frame_weather_container.setBackgroundResource(R.drawable.wb_could);
        } else { // sun
            frame_weather_container.setBackgroundResource(R.drawable.wb_sun);
        }
    }

    public String showDateFormatStyle(String Pattern) {
        // Formats the current time with a new SimpleDateFormat in the default locale, so the
        // weekday name follows the device language.
        long milliseconds = System.currentTimeMillis();
        Calendar calendar=Calendar.getInstance();//取得一个日历
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat dateFormat=new SimpleDateFormat(Pattern);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 头部天气控件
     */
    private final class ViewHolder {
        /**
         * Views of the compact header, kept as the header view's tag so initViewHeader can find
         * them again.
         */
        TextView switchCity;
        TextView dateTv;
        TextView tempTv;
        TextView detailTv;
        ImageView weatherPic;
    }


    @Override
    public void onClick(View v) {
        // The panel ignores taps until weatherData has arrived; both change-city ids share one
        // branch that opens CityListActivity.
        switch (v.getId()) {
            case R.id.frame_weather_container:
                if (weatherData == null) {
                    break;
                }
                Intent intent = new Intent(context, LocalWeatherDetailActivity.class);
                ArrayList<String> list = new ArrayList<>();
                for(WeatherEntity entity : weatherData) {
                    list.add(JSON.toJSONString(entity));
                }
                intent.putStringArrayListExtra("data", list);
                context.startActivity(intent);
                break;
            case R.id.tv_changeCity: // 更换城市
            case R.id.tv_changeothercity:
                Intent intent_city = new Intent(context,
                        CityListActivity.class);
                context.startActivity(intent_city);

                break;
        }
    }

    /**
     * Built with the no-argument Handler during construction, so it delivers on the constructing
     * thread's Looper; that is what lets executor results touch views. what 0 carries a List of
     * WeatherEntity in obj, and what 1 carries nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A list reference means list-header mode: store the data and update the
                    // compact header.
                    if (mListView != null) {
                        if(mainProgressBar != null) {
                            mainProgressBar.setVisibility(View.GONE);
                        }
                        List<WeatherEntity> data = (List<WeatherEntity>) msg.obj;
                        weatherData = data;
                        handleNewsWeather(true);
                    } else {
                        // Full mode reveals the panel and hides the failure tip before filling it.
                        frame_weather_container.setVisibility(View.VISIBLE);
                        ll_tip.setVisibility(View.GONE);

                        if (mListView != null) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                        List<WeatherEntity> data = (List<WeatherEntity>) msg.obj;
                        weatherData = data;
                        showWeather(data);
                    }
                    break;
                case 1:
                    if (mListView != null) {
                        handleNewsWeather(false);
                    } else {
                        // Full-panel failure shows the tip with the located city and sends the
                        // "com.elraro.finishpage" broadcast.
                        frame_weather_container.setVisibility(View.GONE);
                        ll_tip.setVisibility(View.VISIBLE);
                        tv_place.setText(GeoInfo.getInstance().getCity(true));
                        Intent intent = new Intent();
                        intent.setAction("com.elraro.finishpage");
                        context.sendBroadcast(intent, null);
                    }
                    break;
            }
        }

    };

    /**
     * 通过其他Activity传来的数据
     * @param listExtra
     */
    public void setWeatherData(ArrayList<String> listExtra) {
        // Parses each string back into a WeatherEntity with fastjson, the reverse of the detail
        // intent's encoding. It then posts what 0, so the data renders through the same handler
        // path as a fetch. An empty input list still reveals the views but fills no rows.
        List<WeatherEntity> data = new ArrayList<>();
        for(String s: listExtra) {
            data.add(JSON.parseObject(s, WeatherEntity.class));
        }
        Message msg = new Message();
        msg.obj = data;
        msg.what = 0;
        mHandler.sendMessage(msg);
    }
}
