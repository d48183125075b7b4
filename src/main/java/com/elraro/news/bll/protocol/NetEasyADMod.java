package com.elraro.news.bll.protocol;

import android.content.Context;

import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NetEaseADModel;
import com.elraro.news.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网易(有道)信息流广告: signalEaseAD fetches a batch into a buffer that the list builders take ads
 * from. An empty answer keeps the ads of the last batch.
 */
public class NetEasyADMod {

    private static final String NETEASE_AD_PLACE_ID = "NETEASE_AD_PLACE_ID";
    private static final String SCREEN_STYLE = "p";
    private static final int AD_NUM = 5;
    private static NetEasyADMod mInstance;
    private Context mContext;
    private final List<NetEaseADModel> mNetEaseBuffer = new ArrayList<>();

    private NetEasyADMod(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized NetEasyADMod getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetEasyADMod(context);
        }
        return mInstance;
    }

    /**
     * Blocks while the request runs, so it is called off the main thread.
     */
    public void signalEaseAD() {
        List<NetEaseADModel> ads = TopNewsProcess.getNetEasyFetch(mContext, SCREEN_STYLE, AD_NUM, NETEASE_AD_PLACE_ID,
                NetworkUtil.getAllNetInfoString(mContext));
        if (ads.size() > 0) {
            synchronized (mNetEaseBuffer) {
                mNetEaseBuffer.clear();
                mNetEaseBuffer.addAll(ads);
            }
        }
    }

    /**
     * The buffered ad at position (wrapping round the buffer), or null when there is none.
     */
    public NetEaseADModel getNetEaseAD(int position) {
        synchronized (mNetEaseBuffer) {
            return mNetEaseBuffer.isEmpty() ? null : mNetEaseBuffer.get(position % mNetEaseBuffer.size());
        }
    }
}
