/*
 * Decides from a list item's fields whether its news may be loaded ahead of time.
 */
package com.elraro.news.util;

import android.text.TextUtils;

import com.elraro.news.entity.ListItemInfo;

public class NewsDiscern {


    /**
     * 是否能够预加载
     * @param info
     * @return
     */
    public static boolean isCouldPreNews(ListItemInfo info){

        // The index must be one of four values, ignoring case; a null index gives false.
        return ((info.getIndex() != null &&
                    (info.getIndex().equalsIgnoreCase("nnews") ||
                    info.getIndex().equalsIgnoreCase("nnews-city") ||
                    info.getIndex().equalsIgnoreCase("wemedia") ||
                    info.getIndex().equalsIgnoreCase("zhuanti")))
                    &&
                    TextUtils.isEmpty(info.getVideoDecodUrl()));//有加密视频的不能预加载

    }

}
