/*
 * Static helpers behind the share panel: send by SMS, copy a shortened link to the clipboard, or
 * open the ShareSDK one-key share screen with fields set per platform. Short links are fetched on
 * a pool thread and applied back on the UI thread, which requires an Activity context.
 * showShareSDK checks the network and the data first, then takes the image from a web URL, then
 * from a view, then from a local file.
 */
package com.elraro.news.util.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elraro.news.R;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.entity.ShortUrlInfo;
import com.elraro.news.interfaces.impl.GetCoinStrategy;
import com.elraro.news.util.FileHelper;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.ResourcePool;

import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public final class ShareUtils {

    public static final String VIDEO_NO_DATA = "视频分享";
    public static final String JOKE_NO_DATA = "段子分享";
    public static final String GRIL_NO_DATA = "美女大图分享";

    public static void showShareSMS(Context context, ShareEntity shareEntity) {
        // An "smsto:" URI with no number opens the SMS app and leaves the recipient to the user;
        // the body joins text and URL with no separator.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", shareEntity.shareText + shareEntity.shareUrl);
        context.startActivity(intent);
    }

    public static void showShareShortUrl(final Context context, final String shareUrl) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it makes a network request; createShortUrl
                // catches its own exceptions and falls back to its input.
                final String shorUrl = createShortUrl(shareUrl);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result copies nothing and shows no toast.
                        if (!TextUtils.isEmpty(shorUrl)) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                            ClipData textCd = ClipData.newPlainText("text", createShortUrl(shorUrl));
                            clipboard.setPrimaryClip(textCd);
                            Toast.makeText(context, "已成功复制该页面的短链接地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        ResourcePool.getInstance().getExecutorService().execute(runnable);
    }

    private static String createShortUrl(String shareUrl) {
        try {
            if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                shareUrl = "http://" + shareUrl;
            }
            if (shareUrl.toString().trim().length() > 20) {
                ArrayList<ShortUrlInfo> shortUrlInfos = DataRetrieve.getShortUrlInfos(
                        "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_SINA_APP_KEY&url_long=" + URLEncoder.encode(shareUrl));
                // Uses the first result's short URL; a null or empty list leaves the prefixed long
                // URL.
                if (shortUrlInfos != null && shortUrlInfos.size() > 0) {
                    ShortUrlInfo infosItem = shortUrlInfos.get(0);
                    shareUrl = infosItem.getUrl_short();
                }
            }
        } catch (Exception e) {
            // A null shareUrl throws on startsWith, lands here and is returned as null, which the
            // caller treats as empty.
            Log.e("morgan", e.toString());
            e.printStackTrace();
        }
        return shareUrl;
    }

    public static void showShareSDK(final Context context, String socialMediaName, final ShareEntity shareEntity, boolean isNewsList, GetCoinStrategy getCoinStrategy) {

        // Offline, the user gets a toast and nothing else happens.
        if (!NetworkUtil.isNetworkEnable(context)) {
            Toast.makeText(context, context.getString(R.string.err_network_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        if (shareEntity == null) {
            Log.d("share", "share data is null");
            return;
        }
        // A null or empty text becomes "" before any platform reads it.
        if (TextUtils.isEmpty(shareEntity.getShareText())) {
            shareEntity.setShareText("");
        }

        boolean showContentEdit = true;

        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // With showContentEdit true, silent mode is off, so the user can edit the text before
        // sending.
        oks.setSilent(!showContentEdit);
        if (socialMediaName != null) {
            oks.setPlatform(socialMediaName);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setDialogMode();

        //关闭SSO授权
        oks.disableSSOWhenAuthorize();

        shareEntity.getFromType();
        String appNameTag = context.getString(R.string.app_name);

        // Each platform gets its own fields. Weibo has no URL field set, so the link is appended
        // to the text. Any other name, such as "HeadLine", sets no title or text here.
        if (Wechat.NAME.equals(socialMediaName)) {
            oks.setTitle(shareEntity.getShareTitle());
            String shareContent = TextUtils.isEmpty(shareEntity.shareText) ? "" : shareEntity.shareText;
            oks.setText(shareContent);//分享文本
            oks.setUrl(shareEntity.shareUrl);//分享链接

        } else if (WechatMoments.NAME.equals(socialMediaName)) {
            String shareContent = TextUtils.isEmpty(shareEntity.shareText) ? "" : shareEntity.shareText;
            String shareTitle = ("" + shareEntity.shareTitle);
            oks.setTitle(shareTitle);
            oks.setText(shareContent);
            oks.setUrl(shareEntity.shareUrl);

        } else if (QQ.NAME.equals(socialMediaName) || QZone.NAME.equals(socialMediaName)) {
            String shareContent = TextUtils.isEmpty(shareEntity.shareText) ? "" : shareEntity.shareText;
            oks.setTitle(shareEntity.shareTitle);
            oks.setTitleUrl(shareEntity.shareUrl);
            oks.setText(shareContent);
            oks.setSite(context.getResources().getString(R.string.app_name));
            oks.setSiteUrl(shareEntity.shareUrl);
        } else if (SinaWeibo.NAME.equals(socialMediaName)) {
            String shareContent = shareEntity.shareTitle + shareEntity.shareUrl;

            oks.setTitle(shareEntity.shareTitle);
            oks.setText(shareContent);
        }

        String shareImageUrl = shareEntity.shareImageUrl;
        // The literal string "null" counts as missing; otherwise the order is web image, then
        // shared view, then the local default file.
        if (!TextUtils.isEmpty(shareImageUrl) && !"null".equals(shareImageUrl) && (shareImageUrl.startsWith("http") || shareImageUrl.startsWith("https"))) {
            oks.setImageUrl(shareImageUrl);
        } else if (shareEntity.picView != null) {
            oks.setViewToShare(shareEntity.picView);
        } else {
            String imagePath = FileHelper.getFile(context, "image", "defaut_icon_share.png").getPath();
            oks.setImagePath(imagePath);

        }

        // Passes an empty string rather than null when there is no link.
        String url = "";
        if (!TextUtils.isEmpty(shareEntity.shareUrl)) {
            url = shareEntity.shareUrl;
        }

        oks.show(context, shareEntity.getShareTitle(), url, true, isNewsList, socialMediaName, getCoinStrategy);

    }
}
