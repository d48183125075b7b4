/*
 * Tracks, per day, which coin-earning actions have already shown their tip, and stores a list of
 * strings in a file. A lazily created singleton keeps the first Context it is given. The daily
 * methods keep one timestamp per action code in the "coin_info" preferences, and treat an action
 * as done when its stamp falls on today; the looping checks cover codes "2" to "4". initCoinSta
 * drops stale stamps and clearDayCoin drops all of them, and both also clear hasGotCoinMap and
 * reset the coin count in UserUtils. readFile and writeFile serialize a List<String> under the
 * app's files directory.
 */
package com.elraro.news.commom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elraro.news.util.DateUtils;
import com.elraro.news.util.UserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：金币tip显示
 */
public class CoinInfo {
    /**
     * Name of the private preferences file that holds one timestamp per action code.
     */
    public static String     COIN_INFO = "coin_info";
    public static CoinInfo   mGoinInfo;
    /**
     * In the shown code this map is only ever cleared, by initCoinSta and clearDayCoin.
     */
    public Map<String, Integer> hasGotCoinMap = new HashMap<>(); //用来做标记
    private static Context   mContext;
    /**
     * Kept only in memory, so it starts false again whenever a new instance is created.
     */
    public boolean hasTipAllCoin = false; //是否提醒过赚金币的tips


    /**
     * The Context is captured only when the singleton is first created; later arguments are
     * ignored, and every preferences method uses that first one.
     */
    public static CoinInfo getInstance(Context c) {
        if (mGoinInfo == null) {
            mGoinInfo = new CoinInfo();
            mContext = c;
        }
        return mGoinInfo;
    }

    /**
     * 保存某一个行为今天提示过一次了
     * @param actionNum action的编码，从2开始
     */
    public void saveDayTip(String actionNum) {
        SharedPreferences preferences = mContext.getSharedPreferences(COIN_INFO, Context.MODE_PRIVATE);
        // Stores the current time in milliseconds under the action key; commit writes
        // synchronously, so an immediate isCurActFull sees the new stamp.
        preferences.edit().putLong(actionNum, System.currentTimeMillis()).commit();
    }

    /**
     * 此行为今天是否有提过，返回true为已经提过，返回false说明未提过
     * @param act  action的编号，从2开始
     */
    public boolean isCurActFull(int act) {
        SharedPreferences preferences = mContext.getSharedPreferences(COIN_INFO, Context.MODE_PRIVATE);
        // A key that was never saved reads as 0, and that value is what DateUtils then judges.
        return DateUtils.isToday(preferences.getLong(String.valueOf(act), 0));
    }

    /**
     * 是否提醒过领取所有金币了
     */
    public boolean isHasGetAllCoin() {
        return hasTipAllCoin;
    }

    public void setHasGetAllCoin(boolean hasGetAllCoin) {
        hasTipAllCoin = hasGetAllCoin;
    }

    /**
     * 是否领的全没有
     * @return true 全领完了，false是没领完
     */
    public boolean hasGotFullCoin() {
        SharedPreferences preferences = mContext.getSharedPreferences(COIN_INFO, Context.MODE_PRIVATE);
        boolean today = true;
        // Only codes 2, 3 and 4 are checked, and the loop stops at the first stamp not from today;
        // for example, "2" today and "3" yesterday gives false without reading "4".
        for (int i = 2; i < 5; i++) {
            today = DateUtils.isToday(preferences.getLong(String.valueOf(i), 0));
            if(!today) {
                break;
            }
        }
        return today;
    }

    /**
     * 按照系统时间清空标志位
     */
    public void initCoinSta() {
        /********记录更新我的金币数目*************/
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The coin count is copied as a string from the default preferences, empty when never
        // stored.
        String goldNum = preferences.getString("my_coin", "");
        UserUtils.getInstance().setCoinNum(goldNum);

        SharedPreferences pf = mContext.getSharedPreferences(COIN_INFO, Context.MODE_PRIVATE);
        // Each stale stamp is removed with its own commit, while stamps from today stay, so tips
        // already shown today are not shown again.
        for (int i=2;i<5;i++) {
            boolean isToday = DateUtils.isToday(pf.getLong(String.valueOf(i), 0));
            if(!isToday) {
                pf.edit().remove(String.valueOf(i)).commit();
            }
        }
        getInstance(mContext).hasGotCoinMap.clear();
    }

    /**
     * 清空当天金币的记录
     */
    public void clearDayCoin() {
        SharedPreferences pf = mContext.getSharedPreferences(COIN_INFO, Context.MODE_PRIVATE);
        // Clears every key in coin_info, not only codes 2 to 4.
        pf.edit().clear().commit();

        /********记录更新我的金币数目*************/
        UserUtils.getInstance().setCoinNum("");
        getInstance(mContext).hasGotCoinMap.clear();
    }

    /**
     * The Context is unused; the name is fixed.
     */
    private static String getFileName(Context context) {
        return "coin_art.obj";
    }

    private static String getStorageDir(Context context){
        return context.getFilesDir().getPath()+"/coinArtId";
    }

    @SuppressWarnings("unchecked")
    public static List<String> readFile(Context context){
        File file = new File(getStorageDir(context), getFileName(context));
        // A missing file gives null, the same result as a read error or a stored object that is
        // not a List, so callers cannot tell these cases apart.
        if(file == null || !file.exists()){
            return null;
        }

        ObjectInputStream input = null;
        FileInputStream fileInput = null;

        try {
            fileInput = new FileInputStream(file);
            input = new ObjectInputStream(fileInput);
            Object obj = input.readObject();
            if(obj != null && obj instanceof List) {
                // The cast is unchecked; the elements are not verified to be strings.
                return (List<String>)obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream beneath it; the else
            // branch covers the case where the file opened but the ObjectInputStream could not be
            // built.
            if(input != null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(fileInput != null){
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Synchronized on the class, so two writes cannot interleave; a null list deletes the file
     * instead of writing anything.
     */
    public static synchronized void writeFile(Context context, List<String> obj){
        File file = new File(getStorageDir(context), getFileName(context));
        if(obj == null){
            if(file != null && file.exists()){
                file.delete();
            }
            return;
        }else if(!file.exists()){
            // The parent directory is created before the first write; FileOutputStream then
            // replaces any existing content.
            file.getParentFile().mkdirs();
        }

        ObjectOutputStream output = null;

        try {
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(obj);
        } catch (Exception e) {
            // Failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        } finally {

            if(output != null){
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
