/*
 * Reports an ad impression or click in the background. A task on the ResourcePool executor
 * requests the first tracker URL of the chosen kind through DataRetrieve, then records a page-view
 * entry through TopNewsProcess. The caller gets nothing back and returns at once, and any
 * exception inside the task is only printed.
 */
package com.elraro.news.entity;

import android.content.Context;
import android.text.TextUtils;

import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.ResourcePool;

public class UpRecordADInfo {
    /**
     * Prefix of the recorded event label; it is public and not final, so a change affects all
     * later reports.
     */
    public static String category = "NetEase";

    /**
     * 上传广告show 和 click
     */
    public static void showSBADLines(final NetEaseADModel netEaseADModel, final Context mContext,
                                     final boolean isshoworclick) {
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (netEaseADModel != null) {
                        // true uses the impression trackers and false the click trackers. Only
                        // element 0 of the array is used, and a null or empty array skips both the
                        // request and the record.
                        if (isshoworclick) {
                            if (null != netEaseADModel.getImptracker() && netEaseADModel.getImptracker().length > 0 && !TextUtils.isEmpty(netEaseADModel.getImptracker().toString())) {
                                DataRetrieve.getInstance().getHttpData(
                                        netEaseADModel.getImptracker()[0].toString());
                                // This runs only if getHttpData returns without throwing;
                                // otherwise the catch skips the record.
                                TopNewsProcess.recordPVData(mContext, category + "被展现",
                                        netEaseADModel.getImptracker()[0], true, true);
                            }
                        } else {
                            if (null != netEaseADModel.getClktrackers() && netEaseADModel.getClktrackers().length > 0 && !TextUtils.isEmpty(netEaseADModel.getClktrackers().toString())) {
                                DataRetrieve.getInstance().getHttpData(
                                        netEaseADModel.getClktrackers()[0].toString());
                                TopNewsProcess.recordPVData(mContext, category + "被点击",
                                        netEaseADModel.getClktrackers()[0], true, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
