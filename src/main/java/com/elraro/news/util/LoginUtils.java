/*
 * Static helpers for the login and registration screens. They check phone-number format, show and
 * hide one shared loading Dialog bound to one Activity at a time, show short toasts, and read the
 * is_login flag through SharedPreferencesUtils. pDialog is static state shared by
 * showProgressDialog and closeProgressDialog.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elraro.news.R;

/**
 * 登陆注册用到的公用方法
 */
public final class LoginUtils {
    // 加载提示
    public static Dialog pDialog = null;

    private LoginUtils() {
    }


    /**
     * 验证是否是手机号码格式
     *
     * @param phone
     * @return true 是 || false 不是
     */
    public static boolean isPhoneNum(String phone) {
        boolean isPhone = false;
        // Needs exactly 11 characters and a known prefix. "13812345678" passes as 1, then 38, then
        // eight digits. "12012345678" fails because 2 is not an allowed second digit.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // 根据手机号码开头数字校验
            String regx = "^1(3[0-9]|4[579]|5[0-35-9]|7[0135-8]|8[0-9])\\d{8}$";
            isPhone = phone.matches(regx);
        }

        return isPhone;
    }

    /**
     * 显示等待等框
     *
     * @param c
     */
    public static void showProgressDialog(Context c) {
        // c must also be an Activity, because it is cast to become the dialog's owner.
        if (null == c) {
            throw new RuntimeException("Context对象不能为空");
        }
        // The cached dialog is reused only while its owner is this same Activity. A different
        // Activity gets a new dialog so the window is not attached to a stale one.
        if (null == pDialog) {
            // 第一次创建
            pDialog = new Dialog(c, R.style.loading_dialog);
            // 将创建此Dialog的Activity传过来作为StingWindow的添加window的owner
            pDialog.setOwnerActivity((Activity) c);
            // 设置点击外部不能关闭
            pDialog.setCancelable(false);
            pDialog.setContentView(R.layout.dialog_progress);
        } else if (pDialog.getOwnerActivity() != c) {
            // 之前Dialog绑定的不是当前Activity，重新创建
            pDialog = new Dialog(c, R.style.loading_dialog);
            // 将创建此Dialog的Activity传过来作为StingWindow的添加window的owner
            pDialog.setOwnerActivity((Activity) c);
            // 设置点击外部不能关闭
            pDialog.setCancelable(false);
            pDialog.setContentView(R.layout.dialog_progress);
        }

        // The dialog is shown only if its owner is still alive and it is not already visible, so
        // repeated calls do not stack it.
        Activity activity = pDialog.getOwnerActivity();
        if (null != activity && !activity.isFinishing()
                && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * 关闭等待框
     */
    public static void closeProgressDialog() {
        // The dialog is dismissed only while its owner Activity is not finishing. The reference is
        // cleared either way, so the next showProgressDialog builds a new dialog.
        if (null != pDialog && pDialog.isShowing()) {
            Activity activity = pDialog.getOwnerActivity();
            // 该Activity没有被finish掉
            if (null != activity && !activity.isFinishing()) {
                pDialog.dismiss();
            }

        }
        pDialog = null;
    }

    /**
     * 公用的toast方法
     *
     * @param msg
     */
    public static void showToast(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isLogin(Context context){
        return SharedPreferencesUtils.getBoolean(context, "is_login");
    }

}
