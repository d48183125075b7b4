/*
 * Runs the app's one-time startup and holds app-wide state in public static fields that other
 * classes read and write directly. onCreate works only in the process named after the package.
 * There it installs the crash handler, loads preferences and screen width, and settles a
 * persistent device id. It then syncs tags, builds the user-agent string, starts the image loader
 * and schedules cache cleanup in the background, and turns on one of two push services. Static
 * helpers that use sInstance, such as syncNewsTag and showShortToast, depend on that onCreate
 * having run first.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.AppInfo;
import com.elraro.news.database.DBHelper;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.AdvertLogInfo;
import com.elraro.news.entity.CompanyAdCollection;
import com.elraro.news.entity.EditKeyword;
import com.elraro.news.entity.HotScrollowNews;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.utils.RefreshLabelUtils;
import com.elraro.news.view.AliVideoPlayView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.AnalyticsConfig;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.litepal.LitePalApplication;

public class NewsApplication extends LitePalApplication {

    private static final String TAG = "NewsApplication";

    public static AliVideoPlayView aliVideoPlayView;

    public static int seekPostion;

    //注册到微信SDK
    public static IWXAPI mIwapi;

    //是否显示新闻图片
    public static boolean isShowNewsImg;

    //是否是第一次运行应用
    public static Boolean isWelcomeRun = false;

    /**
     * Holds the literal "uuid" until initDeviceId replaces it in onCreate; processes that skip
     * startup keep this value.
     */
    public static String deviceId = "uuid";

    public static String ua;
    public static String userAgent;
    public static String dyString;
    public static String mMnaifestVersionName;
    public static String serverVersionCode;
    public static final String BASE_UA_URL = "http://appsupport2.newsapp.example/addSites.rob";
    public static final int CONNECT_TIME_OUT = 20000;// 20秒
    public static final int READ_TIME_OUT = 5000;// 5秒

    public static ArrayList<ListItemInfo> mBuffer = new ArrayList<ListItemInfo>();

    public static ArrayList<HotScrollowNews> hotScrollowList = new ArrayList<HotScrollowNews>();

    public static List<CompanyAdCollection.Ad> sLocalNewsBuffer = new ArrayList<CompanyAdCollection.Ad>();

    public static Map<String, Object> adlogMap = new HashMap<String, Object>();

    public static NewsApplication sInstance;
    public static final String AD_LOG_URL = "http://e.newsapp.example/api/ad/slogs.htm";
    /**
     * The tokens my_href_address, my_src_address and imgWidth are plain text in this template;
     * this class does no substitution.
     */
    public static final String AD_TEMPLATE = "<div style=\"z-index:99999999;position: relative;top:0px;\" id=\"adview\"><div style=\"margin:0px;padding:0px\"><a id=\"guanggaoA\" href=\"my_href_address\"><img src=\"my_src_address\" id=\"guanggaoIMG\" width=\"imgWidth\" height=\"100%\"/></a></div></div>";

    public static Set<AdvertLogInfo> advertLogInfosSet = new HashSet<AdvertLogInfo>();

    public static String appHotWorld; //热搜词条

    public static boolean isRefreshTag = false;


    private static Toast toast;
    /**
     * A no-argument Handler binds to the looper of the thread that initializes this class, which
     * for the Application class is the main thread, so posted toasts run there.
     */
    private static Handler mHandler = new Handler();
    public static String wifiType = "";
    /**
     * Created lazily by syncNewsTag and reused on later calls.
     */
    private static NewsTagManager newsTagManager;
    private DBHelper mSQLHelper;

    public static Set<String> tagSet = new HashSet<String>();
    public static String mCurrentCity;
    public static int screenWidth;

    // 旧版本使用
    public static SharedPreferences mPreferences;
    /**
     * Activities placed in this list are finished and dropped by exitClient.
     */
    public static List<Activity> mActivities = new ArrayList<Activity>();
    public static Map<String, Integer> mNewsCategoryIcon = new HashMap<String, Integer>();
    public static String mCurrentNetworkType = "";
    public static boolean mCityChangedFlag = false;
    public static boolean NEED_CHECK_UPDATE = true;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes in those files can be
        // loaded during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application is created once per process. This check limits startup to the process
        // named after the package; other processes skip it and keep the field defaults. A null
        // process name also fails the check.
        if (getPackageName().equals(this.getCurrentProcessName(this))) {
            CrashHandler.getINSTANCE().init(getApplicationContext());
            // Set before the calls below, because initUserAgent, checkNewsCacheSize and
            // syncNewsTag reach the instance through sInstance or getInstance.
            sInstance = NewsApplication.this;
            mPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Must run before initUserAgent, which embeds deviceId in the user-agent string.
            NewsApplication.deviceId = initDeviceId();
            syncNewsTag();
            initUserAgent(NewsApplication.getInstance());
            AsynImageLoader.initImageLoader(getApplicationContext());
            isShowNewsImg = UtilTools.getIsShowImg(sInstance);
            NewsApplication.dyString = NewsTagManager.getTagUpdateStr(sInstance);
            // 检查新闻缓存目录的大小，如果超过200MB，则清理过期的缓存文件
            checkNewsCacheSize();
            AppInfo.getInstance().setChannelId(AnalyticsConfig.getChannel(sInstance));
            SharedPreferences push = sInstance.getSharedPreferences("jpush", Context.MODE_PRIVATE);
            // Defaults to true, so push is set up when the "jpush" flag has never been written.
            boolean isnotpush = push.getBoolean("jpush", true);
            if (isnotpush) {
                // Only one push service stays active: when DeviceInfo.isMIUI() is true, MiPush
                // registers and JPush is stopped; otherwise JPush starts and MiPush is paused.
                boolean ismiui = DeviceInfo.isMIUI();
                if (ismiui) {
                    initMiPush();
                    //初始化隐藏通知栏
                    JPushInterface.stopPush(this);
                    //用于屏蔽同时展示两个推送的页面
                    JPushInterface.onKillProcess(this);
                } else {
                    initJpush(this);
                    MiPushClient.pausePush(this, null);
                }
            }
        }
    }

    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            // Matches on our pid; if no entry matches, the method returns null.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /** 在后台检查新闻缓存大小并清理过期的浏览记录 */
    private void checkNewsCacheSize() {
        // Runs on the shared executor so disk scanning stays off the main thread; the size check
        // runs before expired history is deleted.
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                NewsCacheUtils.checkNewsCacheSize(NewsApplication.getInstance());

                // 删除一段时间之前的浏览新闻缓存
                HistoryCacheUtils.deleteExpireData(NewsApplication.getInstance());
            }
        });
    }

    public static void syncNewsTag() {
        if (newsTagManager == null) {
            newsTagManager = new NewsTagManager();
        }
         // Uses sInstance, so calling this before onCreate sets it passes null; isRefreshTag is
         // raised once the sync call returns.
         newsTagManager.synchNewsTagData(sInstance);
         isRefreshTag = true;

    }

    @Override
    public void onLowMemory() {
        Log.w(TAG, "onLowMemory ----------------");
        super.onLowMemory();
    }

    public static NewsApplication getInstance() {
        return sInstance;
    }

    public DBHelper getSQLHelper() {
        // Created on the first call and reused afterwards.
        if (mSQLHelper == null) {
            mSQLHelper = new DBHelper(this);
        }
        return mSQLHelper;
    }

    public static int dip2px(Context context, int dpValue) {
        return ScreenUtil.dip2px(context, dpValue);
    }

    /** 刷新间隔的提示文字 */
    public static String getHintLabel(long intervalTime) {
        return RefreshLabelUtils.getRefreshHint(intervalTime, 0);
    }

    /** 日间模式恢复系统亮度，夜间模式调暗屏幕 */
    public static void nightOrLight(Activity activity, boolean isDay) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting; 0.1f is a tenth of
        // full brightness on the 0 to 1 scale.
        lp.screenBrightness = isDay ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : 0.1f;
        activity.getWindow().setAttributes(lp);
    }

    /** 关闭所有打开的界面 */
    public void exitClient() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        // Clearing the list after finishing drops the references, so a second call finishes
        // nothing twice.
        mActivities.clear();
    }

    /**
     * Looks in order at the "guid" preference, then the deviceId file, then TelephonyManager, then
     * a random UUID. The random UUID is used when the telephony id is empty or shorter than 5
     * characters, for example "0". A new id is saved to both the preference and the file; an id
     * read from the file is copied only to the preference.
     */
    private String initDeviceId() {
        String deviceIdFileName = "deviceId";
        String deviceIdDirName = "deviceIdDir";
        NewsApplication.deviceId = SharedPreferencesUtils.getString(NewsApplication.this, "guid");
        if (TextUtils.isEmpty(NewsApplication.deviceId)) {
            NewsApplication.deviceId = FileHelper.getStringFromFile(deviceIdFileName, deviceIdDirName);
            if(TextUtils.isEmpty(NewsApplication.deviceId)){
                TelephonyManager telephonyManager = (TelephonyManager) NewsApplication.this.getSystemService(Context.TELEPHONY_SERVICE);
                NewsApplication.deviceId = telephonyManager.getDeviceId();
                if(TextUtils.isEmpty(NewsApplication.deviceId) || NewsApplication.deviceId.length() < 5){
                    UUID uuid=UUID.randomUUID();
                    NewsApplication.deviceId=uuid.toString();
                }
                SharedPreferencesUtils.setSharedPref(NewsApplication.this, "guid", deviceId);
                FileHelper.writeStringToFile(deviceId, deviceIdDirName, deviceIdFileName);
            }else{
                SharedPreferencesUtils.setSharedPref(NewsApplication.this, "guid", deviceId);
            }
        }
        return NewsApplication.deviceId;
    }

    public static void showShortToast(final CharSequence msg) {
        // Posting lets any thread call this. Reusing one Toast means a new message replaces the
        // text of the one on screen instead of queuing another toast.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(NewsApplication.sInstance, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    public static void initJpush(Context c){
        JCoreInterface.setDebugMode(true);
        JPushInterface.init(c.getApplicationContext());
        JPushInterface
                .resumePush(c.getApplicationContext());
    }

    /**
     * Produces, for example, "toubantoutiao/5.0 (Linux;Android 8.1,X1) AppleWebKit/533.1
     * (abc,01)". Here the version resource is 5.0, the release is 8.1, the model is X1, deviceId
     * is abc and the software version is 01.
     */
    public static void initUserAgent(Context c) {
        String mtype = Build.MODEL; // 手机型号
        String release = Build.VERSION.RELEASE; // 操作系统版本
        String pinfo = ""; // 手机Rom信息

        TelephonyManager tm = (TelephonyManager) c
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Whenever a TelephonyManager exists this string is non-empty, even if the software
            // version is null, so the bracketed tail is appended.
            pinfo = NewsApplication.deviceId + ","
                    + tm.getDeviceSoftwareVersion();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("toubantoutiao"); // 应用标识
        sb.append("/");
        sb.append(c.getResources().getString(R.string.version)); // APP版本号
        sb.append(" ");
        sb.append("(Linux;");
        sb.append(release == null ? "" : "Android " + release); // 操作系统版本号
        sb.append(",");
        sb.append(mtype == null ? "" : mtype); // 手机型号
        sb.append(")");
        sb.append(" ");
        sb.append("AppleWebKit/533.1");
        sb.append(" ");
        sb.append(pinfo != null && !"".equals(pinfo) ? "(" + pinfo + ")" : "");
        userAgent = sb.toString();
    }

    /**
     * 判断SD卡是否已挂载
     *
     * @return 返回挂载状态
     */
    private boolean isSdcardPrepared() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /** 头条文件缓存目录 */
    public  File  getFileDirectory(String dirName){
        // The returned directory is not created here; callers must call mkdirs before writing.
        // External storage is used when it is mounted, otherwise the app's private files
        // directory.
        File file =null;
        if(isSdcardPrepared()){
            file = new File(Environment.getExternalStorageDirectory(),"toubantoutiao/"+dirName);
        }else{
            file = new File(getFilesDir(), "toubantoutiao/"+dirName);
        }
        return file;
    }

    public static void getAppHotWord(final Context c) {
        // Without a network nothing is scheduled and appHotWorld keeps its previous value.
        if(NetworkUtil.isNetworkEnable(c)){
            ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<EditKeyword> newsTagDevice = TopNewsProcess.getEditKeyword(4202);
                    // Only the first keyword's title is kept; a null or empty result leaves
                    // appHotWorld unchanged.
                    if(newsTagDevice != null && newsTagDevice.size() > 0){
                        EditKeyword editKeyword = newsTagDevice.get(0);
                        appHotWorld = editKeyword.getTitle();
                    }
                }
            });
        }
    }

    private void initMiPush() {
        // Registration happens only when shouldInit confirms the main process, but the logger
        // below is installed either way.
        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        // Forwards push library log output to Log.d under this class's TAG; the tag the library
        // supplies is ignored.
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
    }

    private boolean shouldInit() {
        // Returns true only when a running process entry has both our pid and the package name.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
