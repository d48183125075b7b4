/*
 * Loads the coin reward rules through TopNewsProcess.coinGetOptions and saves the first entry's
 * title as "read_time" and its keyword as "watch_ratio" in shared preferences. When the list is
 * null or empty, the defaults "10" and "70" are written instead. Callers reach it through a lazily
 * created singleton.
 */
package com.elraro.news.util;

import android.text.TextUtils;

import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.MicroChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币规则
 */
public class CoinRuleUtil {

    /**
     * Holds the first fetched rule, or an empty MicroChannel until a fetch returns entries.
     */
    public MicroChannel microChannel;

    private static CoinRuleUtil coinRuleUtil;
    public static CoinRuleUtil getInstance() {
        if(coinRuleUtil == null) {
            coinRuleUtil = new CoinRuleUtil();
        }
        return coinRuleUtil;
    }

    public void initCoinRule() {
        if (microChannel == null) {
            microChannel = new MicroChannel();
        }

        List<MicroChannel> microChannels = new ArrayList<>();
        microChannels = TopNewsProcess.coinGetOptions();
        if (microChannels != null && microChannels.size() > 0) {
            microChannel = microChannels.get(0);
            // An empty title writes nothing, so the previously stored values stay and the defaults
            // are not applied.
            if (!TextUtils.isEmpty(microChannel.getTitle())) {
                // title:阅读时间
                // keyword:观看时长比例
                SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "read_time", microChannel.getTitle());
                SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "watch_ratio", microChannel.getKeyword());
            }
        } else {
            SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "read_time", "10");
            SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "watch_ratio", "70");
        }
    }
}
