/*
 * Builds the ad request body as JSON. setReqBody reads the display metrics, device details,
 * network type and operator, and GeoInfo's ip and coordinates at call time. It nests them under
 * "app", "device", "network" and "adslot" in one root object and returns it as a compact string.
 * getInstance creates one shared instance on first call and returns it after that.
 */
package com.elraro.news.bll.protocol;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.util.DeviceInfo;
import com.elraro.news.util.NetworkUtil;

/**
 * Request body for the KuXian (酷现) ad service: the app, the device, its network and place, and
 * the banner slot (screen width by 6/16 of it, as BaiduADMod shows it).
 */
public class KuXianADMod {

    private static final String MEDIA_ID = "KUXIAN_MEDIA_ID";
    private static final String AD_SPACE_ID = "KUXIAN_AD_SPACE_ID";
    private static KuXianADMod mInstance;

    /**
     * synchronized, so two threads calling it for the first time still create only one instance.
     */
    public static synchronized KuXianADMod getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new KuXianADMod();
        }
        return mInstance;
    }

    public String setReqBody(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter screen side is used so the slot is the same size in either orientation. A
        // 1080x1920 screen gives 1080.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        JsonObject app = new JsonObject();
        app.addProperty("app_id", MEDIA_ID);
        app.addProperty("package_name", context.getPackageName());
        JsonObject device = new JsonObject();
        device.addProperty("os", "android");
        device.addProperty("os_version", Build.VERSION.RELEASE);
        device.addProperty("brand", DeviceInfo.getDeviceBrand());
        device.addProperty("model", DeviceInfo.getSystemModel());
        device.addProperty("imei", DeviceInfo.getIMEI(context));
        // The raw width and height are sent in pixels, as the current orientation reports them.
        device.addProperty("screen_width", dm.widthPixels);
        device.addProperty("screen_height", dm.heightPixels);
        JsonObject network = new JsonObject();
        network.addProperty("ip", GeoInfo.getInstance().getIp());
        network.addProperty("type", NetworkUtil.getNetType(context));
        network.addProperty("operator", DeviceInfo.getOperatorName(context));
        // Longitude and latitude go inside the "network" object, not "device".
        network.addProperty("lng", GeoInfo.getInstance().getLgd());
        network.addProperty("lat", GeoInfo.getInstance().getLtd());
        JsonObject adslot = new JsonObject();
        adslot.addProperty("id", AD_SPACE_ID);
        adslot.addProperty("width", width);
        // Integer arithmetic, multiplying before dividing. Width 1080 gives 6480 / 16 = 405, and
        // 720 gives 270; any remainder is dropped.
        adslot.addProperty("height", width * 6 / 16);
        JsonObject body = new JsonObject();
        body.add("app", app);
        body.add("device", device);
        body.add("network", network);
        body.add("adslot", adslot);
        return body.toString();
    }
}
