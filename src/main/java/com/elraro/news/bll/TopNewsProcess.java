/*
 * Wraps the app's server endpoints as static calls: each public method builds a URL with query
 * parameters, fetches the reply through DataRetrieve, and parses the JSON with fastjson, Gson or
 * org.json into entity types. Requests go out in one of three ways: a plain fetch, a fetch
 * carrying a request body built by ADUiniCom.setReqBody, or the static DataRetrieve helpers. The
 * helpers parseJsonArray, getNewsInfos, getNewInfo, getStrings and getSubscription pull out the
 * "items" field or parse whole replies, and news loaders may log the request through recordPVData.
 * Many methods catch failures and return null, an empty list, "0" or false, while a few report to
 * an Android Handler with message codes. The only shared state touched is the NewsCommonData
 * loaded-id map used by appRecommendNews.
 */
package com.elraro.news.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elraro.news.R;
import com.elraro.news.bll.protocol.ADUiniCom;
import com.elraro.news.bll.protocol.KuXianADMod;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.entity.ADBean;
import com.elraro.news.entity.Address;
import com.elraro.news.entity.CoinDetail;
import com.elraro.news.entity.CoinMall;
import com.elraro.news.entity.CommentsInfoItem;
import com.elraro.news.entity.CompanyAdCollection;
import com.elraro.news.entity.CompanyErobooAd;
import com.elraro.news.entity.EditKeyword;
import com.elraro.news.entity.ExChangeList;
import com.elraro.news.entity.ExChangeSure;
import com.elraro.news.entity.FeedbackEntity;
import com.elraro.news.entity.HotScrollowNews;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.KuXianAdResponse;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.LocalCityAD;
import com.elraro.news.entity.MicroChannel;
import com.elraro.news.entity.MyInvitedEntity;
import com.elraro.news.entity.NetEaseADModel;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.entity.NewsCommonData;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsInfoItem;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.entity.SeminarResult;
import com.elraro.news.entity.TagEntity;
import com.elraro.news.entity.UpDownResult;
import com.elraro.news.entity.UserMore;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.AppConnUrl;
import com.elraro.news.util.DeviceInfo;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.NewsDiscern;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.SharedPreferencesUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNewsProcess {
    /**
     * Log tag used by the error logs in the news helpers, the comment loaders, NewsUpDown and the
     * headline loaders.
     */
    public static final String TAG = "TopNewsProcess";

    /**
     * Fetches the URL with a plain getDatas call and returns the raw text of the top-level "items"
     * field, or null when the reply is empty. A non-empty reply that is not a JSON object makes
     * fastjson throw, and the exception goes to the caller, which is why most callers wrap this in
     * try/catch.
     */
    private static String parseJsonArray(String url) {
        String jsonStr = DataRetrieve.getInstance().getDatas(url);
        if (!TextUtils.isEmpty(jsonStr)) {
            return JSON.parseObject(jsonStr).getString("items");
        }
        return null;
    }

    /**
     * Same as the one-argument form, but sends param as the request body through getSerObjByParam
     * before reading the "items" field.
     */
    private static String parseJsonArray(String url, String param) {
        String jsonStr = DataRetrieve.getInstance().getSerObjByParam(url, param);
        if (!TextUtils.isEmpty(jsonStr)) {
            return JSON.parseObject(jsonStr).getString("items");
        }
        return null;
    }

    /**
     * Loads a news list. It builds a request body from the context, the list flag true, the URL,
     * the category and the query q, sends it with the URL, and parses "items" into NewsInfo
     * objects. The result is null on an empty reply or on any exception, so every caller must
     * null-check. The PV record happens only after a successful parse and only when isRec is true;
     * isRecordUserAgent is then checked inside recordPVData.
     */
    @Nullable
    private static ArrayList<NewsInfo> getNewsInfos(String url, Context context, String category, String q,
                                                    boolean isRecordUserAgent, boolean isRec) {
        try {
            String param = ADUiniCom.getInstance().setReqBody(context, true, url, category, q);
            String itemStr = parseJsonArray(url, param);
            if (!TextUtils.isEmpty(itemStr)) {
                ArrayList<NewsInfo> list = JSON.parseObject(itemStr, new TypeReference<ArrayList<NewsInfo>>() {
                });
                // List requests are recorded with the category as the label and isNewsList set to
                // true. Detail requests in getNewInfo use the news title instead.
                if (isRec) {
                    recordPVData(context, category, url, isRecordUserAgent, true);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Loads a single item. The request body is built with the list flag false and an empty
     * category and query, and the whole reply, not an "items" field, is parsed as one NewsInfo.
     * The PV record uses the parsed title and happens only when isRec is true and parsing gave a
     * non-null object. The method returns null on an empty reply or any exception.
     */
    private static NewsInfo getNewInfo(String url, Context context, boolean isrecordNote, boolean isRec) {
        try {
            String param = ADUiniCom.getInstance().setReqBody(context, false, url, "", "");
            String jsonStr = DataRetrieve.getInstance().getSerObjByParam(url, param);
            if (!TextUtils.isEmpty(jsonStr)) {
                NewsInfo info = JSON.parseObject(jsonStr, NewsInfo.class);
                if (isRec && info != null) {
                    recordPVData(context, info.getTitle(), url, isrecordNote, false);
                }
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Paged hot list: uid, page p and page size ps go in the query. The category travels only in
     * the request body and the PV label, with an empty query q.
     */
    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> hotNews(String uid, int p, int ps, String category, Context context, Boolean isRecordUserAgent) {
        String url = "https://newsapi.newsapp.example/news/hotJson.htm?uid=" + uid + "&p=" + p + "&ps=" + ps + "&isapp=yes";
        return getNewsInfos(url, context, category, "", isRecordUserAgent, true);
    }

    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> localNews(String uid, String c, String city, int p, int ps, String category, Context context,
                                                Boolean isRecordUserAgent) {
        // Trims an administrative suffix from the city name before it is sent. A name ending in 市
        // loses one character, and one ending in 特别行政区 loses five. For example, a seven-character
        // name ending in 特别行政区 keeps only its first two characters. An empty or null city skips
        // this step.
        if (!TextUtils.isEmpty(city)) {
            if (city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            if (city.endsWith("特别行政区")) {
                city = city.substring(0, city.length() - 5);
            }
        }
        String url = "https://newsapi.newsapp.example/news/categoryJson.htm?uid=" + uid + "&c=" + c + "&city=" + city
                + "&p=" + p + "&ps=" + ps + "&isapp=yes";
        // The trimmed city name, not the category argument, is passed on as the category for the
        // request body and the PV record.
        return getNewsInfos(url, context, city, "", isRecordUserAgent, true);
    }

    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> commonNews(String c, int p, int ps, Context context, Boolean isRecordUserAgent, String uid) {

        // c is trimmed and URL-encoded with the one-argument encoder, so c must not be null. The
        // query sent in the body is a single space rather than an empty string.
        String url = "https://newsapi.newsapp.example/news/categoryJson.htm?c=" + URLEncoder.encode(c.trim())
                + "&p=" + p + "&ps=" + ps + "&isapp=yes&uid=" + uid;
        return getNewsInfos(url, context, c, " ", isRecordUserAgent, true);
    }

    /**
     * Convenience overload. It uses the application as the context, turns off user-agent
     * recording, and sends the application's device id as uid.
     */
    public static ArrayList<NewsInfo> commonNews(String c, int p, int ps) {
        return commonNews(c, p, ps, NewsApplication.getInstance(), false, NewsApplication.deviceId);
    }

    @SuppressLint("SdCardPath")
    public static NewsInfo newsDetail(String id, String index, String deviceId, String userid,
                                      Context context, String newsType, int is2bupload, boolean isrecordNote) {
        String url;
        // fromType is added only when newsType is non-empty; otherwise the URL is the same without
        // it. is2bupload is passed through as a number.
        if (!TextUtils.isEmpty(newsType)) {
            url = "https://newsapi.newsapp.example/news/detailBodyJson.htm?id=" + id + "&index=" + index + "&uid=" + deviceId + "&userId=" + userid
                    + "&fromType=" + newsType + "&is2bupload=" + is2bupload;
        } else {
            url = "https://newsapi.newsapp.example/news/detailBodyJson.htm?id=" + id + "&index=" + index + "&uid=" + deviceId + "&userId=" + userid + "&is2bupload=" + is2bupload;
        }
        return getNewInfo(url, context, isrecordNote, true);
    }

    /**
     * Preload variant of the detail call. The index is fixed to nnews, a null or empty userId is
     * sent as an empty value, behavior=preload marks the request, and the load is recorded like a
     * normal detail.
     */
    public static NewsInfo newsPreDetail(String id, String userId, Context context, boolean isrecordNote) {
        return getNewInfo("https://newsapi.newsapp.example/news/detailPreLoadJson.htm?id=" + id + "&index=nnews" + "&userId=" + (TextUtils.isEmpty(userId) ? "" : userId) + "&behavior=preload", context, isrecordNote, true);
    }

    @SuppressLint("SdCardPath")
    public static NewsInfo detailRecommend(String id, String index, String deviceId, String userId, Context context) {
        String url = "https://newsapi.newsapp.example/news/detailRecommendJson.htm?id=" + id + "&index=" + index + "&uid=" + deviceId + "&userId=" + userId;
        return getNewInfo(url, context, false, false);
    }

    /**
     * Reads the editLink list for a category id and parses "items" as HotScrollowNews. It returns
     * null on an empty reply or failure. getCityAD calls the same endpoint but parses it into a
     * different type.
     */
    public static ArrayList<HotScrollowNews> hotScrollowNews(int cid) {
        String url = "https://newsapi.newsapp.example/common/editLink.htm?cid=" + cid;
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                return JSON.parseObject(itemsStr, new TypeReference<ArrayList<HotScrollowNews>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a fixed keyword category with a page size of 100 and parses "items" into
     * MicroChannel entries. It returns null when nothing usable comes back.
     */
    public static List<MicroChannel> recommendSubscription() {
        String url = "https://newsapi.newsapp.example/common/editKeyword.htm?cid=4196&ps=100";
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                return JSON.parseObject(itemsStr, new TypeReference<List<MicroChannel>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * stringQ is trimmed and URL-encoded, so it must be non-null. The reply is parsed by
     * getStrings as a bare JSON array of strings.
     */
    public static ArrayList<String> subscriptionSearchTip(String stringQ, int ps, String uid) {
        String url = "https://newsapi.newsapp.example/news/tagAutoJson.htm?q=" + URLEncoder.encode(stringQ.trim()) + "&ps=" + ps + "&uid=" + uid;
        return getStrings(url);
    }

    /**
     * Paged hot tag list, parsed as a bare string array. It returns null on an empty reply or
     * failure.
     */
    public static ArrayList<String> hotSubscriptionList(int ps, int p) {
        String url = "https://newsapi.newsapp.example/news/hotTagsJson.htm?ps=" + ps + "&p=" + p;
        return getStrings(url);
    }

    /**
     * Each text field is URL-encoded only when non-empty; a null or empty value is added to the
     * URL as it is. Nothing here catches a parse failure of the reply, so it goes to the caller.
     */
    public static ValueResult submitSuggest(String name, String contact, String advice, String linkurl, List<String> pics) {
        String url = "http://mobileapi1.newsapp.example/common/advise4Json.htm?advise.advice=" + (!TextUtils.isEmpty(advice) ? URLEncoder.encode(advice) : advice)
                + "&advise.linkUrl=" + (!TextUtils.isEmpty(linkurl) ? URLEncoder.encode(linkurl) : linkurl)
                + "&advise.phone=" + (!TextUtils.isEmpty(contact) ? URLEncoder.encode(contact) : contact)
                + "&advise.user=" + (!TextUtils.isEmpty(name) ? URLEncoder.encode(name) : name);
        // Each picture path adds one advise.photos parameter, not encoded. For example, paths a
        // and b give "&advise.photos=a&advise.photos=b". With no pictures the URL goes straight to
        // the category parameter.
        if (pics != null && pics.size() > 0) {
            for (String path : pics) {
                url += "&advise.photos=" + path;
            }
        }
        url += "&advise.category=news";
        String result_string = DataRetrieve.getInstance().getDatas(url);
        return JSON.parseObject(result_string, ValueResult.class);
    }

    /**
     * Posts a comment through a GET URL. content, nickName and title are UTF-8 encoded and must be
     * non-null; the other values are sent raw.
     */
    public static ValueResult toNewsComment(String rid, String index, String category, String content, String userId, String nickName, int star, String type, String to, String title) {
        String url;
        ValueResult result;
        try {
            // The rid parameter joins the record id and index with "=". For example, rid "42" with
            // index "nnews" gives "rid=42=nnews".
            url = "https://newsapi.newsapp.example/common/saveComment4Json.htm?rid=" + rid + "=" + index + "&category=" + category + "&content=" + URLEncoder.encode(content, "UTF-8") + "&userId=" + userId + "&nickName=" + URLEncoder.encode(nickName, "UTF-8") + "&star=" + star + "&type=" + type + "&to=" + to + "&title=" + URLEncoder.encode(title, "UTF-8");
            String result_string = DataRetrieve.getInstance().getDatas(url);
            result = JSON.parseObject(result_string, ValueResult.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Paged comment list. The id parameter joins id and index with "=", as in toNewsComment.
     * Failures are logged and give null.
     */
    public static ArrayList<NewsCommentsInfo> getNewsComment(String id, String index, String c, int p, int ps) {

        String url = "https://newsapi.newsapp.example/common/allcommentJson.do?id=" + id + "=" + index + "&c=" + c + "&p=" + p + "&ps=" + ps;
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                return JSON.parseObject(itemsStr, new TypeReference<ArrayList<NewsCommentsInfo>>() {
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "getNewsComment falied, " + e.toString());
        }
        return null;
    }

    /*
     * 获取新闻评论
     */
    public static ArrayList<NewsCommentsInfo> getNewsComment(String id, String index, String c, int p, int ps, Handler handler) {

        // Handler variant. It returns the list built so far even when parsing fails part way, so
        // callers can get a partial or empty list. The comment-count message is sent only if the
        // whole reply parses.
        ArrayList<NewsCommentsInfo> getNewsComments = new ArrayList<>();
        String url = "https://newsapi.newsapp.example/common/allcommentJson.do?id=" + id + "=" + index + "&c=" + c + "&p=" + p + "&ps=" + ps;
        String result_string = DataRetrieve.getInstance().getDatas(url);
        try {
            JSONObject jsonObject = new JSONObject(result_string);
            JSONArray jArray = jsonObject.getJSONArray("items");
            // "total" is read before the loop. If it is missing, the JSONException stops the
            // method before any item is added and before any message is sent.
            int num_comment = jsonObject.getInt("total");
            for (int i = 0; i < jArray.length(); i++) {
                String s = jArray.getJSONObject(i).toString();
                // Each array element is wrapped under an "items" key, with CRLF pairs stripped, so
                // that it parses as a CommentsInfoItem. The item is then taken out with getItem.
                CommentsInfoItem commentsInfoItem = JSON.parseObject(
                        ("{\"items\":" + s + "}").replaceAll("\r\n", "")
                                .trim(), CommentsInfoItem.class);
                NewsCommentsInfo newsCommentsInfo = commentsInfoItem.getItem();
                getNewsComments.add(newsCommentsInfo);
            }
            // Message code 2 carries the comment count. Any total of zero or less is sent as 0;
            // for example, a total of -1 becomes obj 0.
            Message msg = new Message();
            msg.what = 2;
            if (num_comment > 0) {
                msg.obj = num_comment;
            } else {
                msg.obj = 0;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            Log.e(TAG, "getNewsComment falied, " + e.toString());
        }
        return getNewsComments;
    }

    /**
     * Search suggestions for q, which is trimmed and URL-encoded and so must be non-null.
     */
    public static ArrayList<String> searchAutoTip(String q) {
        String url = "https://newsapi.newsapp.example/news/suggestJson.htm?q=" + URLEncoder.encode(q.trim());
        return getStrings(url);
    }

    /**
     * Adds a favourite and reports through the handler. It sends code 1 when the result is "1" and
     * code 0 when it is "0". An empty or "error" reply, or any other result value, sends no
     * message at all. Any exception, including a null parse result, sends code 0.
     */
    public static void addFav(String id, String index, String userid, Handler handler) {
        String addFavUrl = "https://newsapi.newsapp.example/common/favForJson.htm?c=news&type=detail&id=" + id + "=" + index + "&userId=" + userid;
        try {
            String resObj = DataRetrieve.getServiceObjectString(addFavUrl);
            if (!"".equals(resObj) && !"error".equals(resObj)) {
                ValueResult addFavResult = JSON.parseObject(resObj, ValueResult.class);
                if ("1".equals(addFavResult.getResult())) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else if ("0".equals(addFavResult.getResult())) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same request as addFav, but it returns the server's result string instead of messaging. It
     * falls back to "0" for an empty or "error" reply and keeps "0" when an exception is
     * swallowed.
     */
    public static String newsFav(String id, String index, String userid) {
        String addFavUrl = "https://newsapi.newsapp.example/common/favForJson.htm?c=news&type=detail&id=" + id + "=" + index + "&userId=" + userid;
        String s = "0";
        try {
            String resObj = DataRetrieve.getServiceObjectString(addFavUrl);
            if (!"".equals(resObj) && !"error".equals(resObj)) {
                ValueResult addFavResult = JSON.parseObject(resObj, ValueResult.class);
                s = addFavResult.getResult();
            } else {
                s = "0";
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Deletes favourites in one request. The ids string is sent as given, and the result follows
     * the newsFav convention, with "0" on an empty, "error" or failed reply.
     */
    public static String favPatchDelete(String ids, String userId) {
        String url = "https://newsapi.newsapp.example/common/delFavJson.htm?ids=" + ids + "&userId=" + userId;
        String s = "0";
        try {
            String resObj = DataRetrieve.getServiceObjectString(url);
            if (!"".equals(resObj) && !"error".equals(resObj)) {
                ValueResult addFavResult = JSON.parseObject(resObj, ValueResult.class);
                s = addFavResult.getResult();
            } else {
                s = "0";
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Paged joke list with empty acc and q parameters. If the cast to ArrayList fails or the parse
     * throws, the exception is caught and null is returned.
     */
    public static ArrayList<JokeInfo> mainList(int p, int ps) {
        String url = "http://mobileapi1.newsapp.example/joke/videoSmsJson.do?acc=&" + "q=&p=" + p + "&ps=" + ps;
        try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                return (ArrayList<JokeInfo>) JSON.parseArray(itemStr, JokeInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the reply is non-empty, is not "error", parses to a non-null object
     * and has result "1". Parse exceptions are not caught here.
     */
    public static Boolean clientSub(String dy, String deviceid) {
        Boolean b;
        String url = "https://newsapi.newsapp.example/news/dingYueJson.htm?dy=" + dy + "&uid=" + deviceid;
        String resObj = DataRetrieve.getServiceObjectString(url);
        if (!"".equals(resObj) && !"error".equals(resObj)) {
            ValueResult addFavResult = JSON.parseObject(resObj, ValueResult.class);
            b = addFavResult != null && "1".equals(addFavResult.getResult());
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Sends the channel string and user id unencoded. Nothing from the reply reaches the caller.
     */
    public static void setUserChannels(String c, String userid) {
        String url = "https://newsapi.newsapp.example/news/setChannelsJson.htm?c=" + c + "&userId=" + userid;
        String resObj = DataRetrieve.getInstance().getDatas(url);
        if (!"".equals(resObj) && "error".equals(resObj)) {
        }
    }

    /**
     * Favourites list, labelled with the localized collect string resource. It is always recorded
     * when the fetch succeeds.
     */
    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> myFavNews(Context mContext, int p, int ps, String userId) {
        String url = "https://newsapi.newsapp.example/news/newsCollectJson.htm?p=" + p + "&ps=" + ps + "&userId=" + userId;
        return getNewsInfos(url, mContext, mContext.getResources().getString(R.string.collect), "", true, true);
    }

    /**
     * Hot words for page p, with the page size fixed at 10.
     */
    public static ArrayList<String> newsHotWords(int p) {
        String url = "https://newsapi.newsapp.example/news/hotWordsJson.htm?p=" + p + "&ps=10";
        return getStrings(url);
    }

    /**
     * Trims the URL and parses the whole reply as a JSON array of strings; no "items" field is
     * read. It returns null on an empty reply or any parse failure.
     */
    @Nullable
    private static ArrayList<String> getStrings(String url) {
        try {
            String jsonStr = DataRetrieve.getInstance().getDatas(url.trim());
            if (!TextUtils.isEmpty(jsonStr)) {
                return JSON.parseObject(jsonStr, new TypeReference<ArrayList<String>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The tag is trimmed and URL-encoded. The encoded form is sent both in the URL and as the
     * query in the request body, with the localized search string as the category.
     */
    public static List<NewsInfo> newsTagSearch(String uid, Context mContext, String tag, int p, int ps) {
        String q = URLEncoder.encode(tag.trim());
        String url = "https://newsapi.newsapp.example/news/searchNewsJson.htm?uid=" + uid + "&q=" + q + "&p=" + p + "&ps=" + ps + "&fromType=search&isapp=yes";
        return getNewsInfos(url, mContext, mContext.getResources().getString(R.string.search), q, true, true);
    }

    /**
     * Converts each fetched NewsInfo into a ListItemInfo. It returns an empty list, never null,
     * when the fetch gives nothing.
     */
    @SuppressLint("SdCardPath")
    public static ArrayList<ListItemInfo> detailHotNews(Context mContext, String category) {
        ArrayList<ListItemInfo> newsList = new ArrayList<>();
        String url = "https://newsapi.newsapp.example/news/detailImgHotJson.htm";
        ArrayList<NewsInfo> newsInfos = getNewsInfos(url, mContext, category, "", true, true);
        if (newsInfos != null) {
            for (NewsInfo info : newsInfos) {
                newsList.add(ListItemInfo.generate(info));
            }
        }
        return newsList;
    }

    /**
     * Stores the request only when isRecordUserAgent is true, and that Boolean must be non-null
     * because it is unboxed. A new UserAgentDao is created on every recorded call.
     */
    public static void recordPVData(Context context, String category, String url, Boolean isRecordUserAgent, boolean isNewsList) {
        if (isRecordUserAgent) {
            UserAgentDao userAgentDao = new UserAgentDao(context);
            userAgentDao.insertInterfaceData(category, url, isNewsList);
        }
    }

    /**
     * Starts a native ad request for the given ad id with download confirmation policy 1. Results
     * reach the supplied listener, not a return value.
     */
    public static void fetchBaiduAd(Context context, BaiduNative.BaiduNativeNetworkListener listener, String ADId) {
        BaiduNative baidu = new BaiduNative(context, ADId, listener);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baidu.makeRequest(requestParameters);
    }

    /**
     * Builds an ad request from stored location, device brand and model, device id, IMEI and the
     * MD5 hex of both identifiers, plus the screen style, density, network type and request count.
     * The reply is parsed with Gson as a JSON array, and each element becomes one NetEaseADModel.
     * The method returns the collection, which is empty on any failure.
     */
    public static ArrayList<NetEaseADModel> getNetEasyFetch(Context context, String screenStyle, int getNum, String netEasyId, String wifiInfo) {
        ArrayList<NetEaseADModel> colletion = new ArrayList<>();
        // ll is stored longitude then latitude joined by a comma, for example "116.4,39.9".
        String ll = SharedPreferencesUtils.getSharedPref(context, "location_longitude") + "," +
                SharedPreferencesUtils.getSharedPref(context, "location_latitude");
        String dn = DeviceInfo.getDeviceBrand() + "," + DeviceInfo.getSystemModel();
        // wifiInfo is URL-encoded only when non-empty; otherwise it is added as it is.
        if (!TextUtils.isEmpty(wifiInfo)) {
            wifiInfo = URLEncoder.encode(wifiInfo);
        }
        try {
            String url = null;
            // 3 is the mobile network type; only then is the sub network type sent
            if (NetworkUtil.getNetTypes(context) != 3) {
                url = "http://gorgon.youdao.com/gorgon/request.s?id=" + URLEncoder.encode(netEasyId)
                        + "&ll=" + ll
                        + "&dn=" + URLEncoder.encode(dn)
                        + "&udid=" + NewsApplication.deviceId
                        + "&z=" + "+0800"
                        + "&o=" + screenStyle
                        + "&sc_a=" + ScreenUtil.getScreenDensity(context)
                        + "&ct=" + NetworkUtil.getNetType(context)
                        + "&wifi=" + wifiInfo
                        + "&imei=" + DeviceInfo.getIMEI(context)
                        + "&auidmd5=" + DigestUtils.md5Hex(NewsApplication.deviceId)
                        + "&imeimd5=" + DigestUtils.md5Hex(DeviceInfo.getIMEI(context))
                        + "&ran=" + getNum;
            } else {
                // Only this branch adds the sub network type as the dct parameter. The rest of the
                // URL matches the other branch.
                int dct = NetworkUtil.getSubNetTypes(context);
                url = "http://gorgon.youdao.com/gorgon/request.s?id=" + URLEncoder.encode(netEasyId)
                        + "&ll=" + ll
                        + "&dn=" + URLEncoder.encode(dn)
                        + "&udid=" + NewsApplication.deviceId
                        + "&z=" + "+0800"
                        + "&o=" + screenStyle
                        + "&sc_a=" + ScreenUtil.getScreenDensity(context)
                        + "&ct=" + NetworkUtil.getNetType(context)
                        + "&dct=" + dct
                        + "&wifi=" + wifiInfo
                        + "&imei=" + DeviceInfo.getIMEI(context)
                        + "&auidmd5=" + DigestUtils.md5Hex(NewsApplication.deviceId)
                        + "&imeimd5=" + DigestUtils.md5Hex(DeviceInfo.getIMEI(context))
                        + "&ran=" + getNum;
            }
            KLog.a(url);
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            DataRetrieve.getInstance();

            // If the reply is not a JSON array, getAsJsonArray throws. The catch below then leaves
            // the collection empty.
            JsonElement parse = parser.parse(DataRetrieve.getHttpData(url));
            JsonArray JArray = null;
            if (parse != null) {
                JArray = parse.getAsJsonArray();
            }
            if (JArray != null && JArray.size() > 0) {
                for (JsonElement obj : JArray) {
                    NetEaseADModel netEaseADModel = gson.fromJson(obj, NetEaseADModel.class);
                    colletion.add(netEaseADModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.a(colletion != null);
        return colletion;
    }

    /**
     * Queries the local-ad service with fixed c=3, isMobi=true and os=2. It also sends the city
     * from GeoInfo, the stored address, longitude and latitude, the device id as guid, and the
     * title; loc and title are not encoded. The whole reply is parsed as a CompanyAdCollection, or
     * null on an empty reply or failure.
     */
    public static CompanyAdCollection getLocalNews(Context mContext, int pid, String t, int ps, String title) {
        String url = "http://union.newsapp.example/io/json.rob?pid=" + pid + "&t=" + t + "&ps=" + ps + "&c=3&isMobi="
                + true + "&os=" + 2 + "&city=" + GeoInfo.getInstance().getCity(false)
                + "&loc=" + SharedPreferencesUtils.getSharedPref(mContext, "location_address")
                + "&guid=" + NewsApplication.deviceId + "&title=" + title
                + "&lng=" + SharedPreferencesUtils.getSharedPref(mContext, "location_longitude")
                + "&lat=" + SharedPreferencesUtils.getSharedPref(mContext, "location_latitude");
        try {
            String jsonStr = DataRetrieve.getInstance().getDatas(url);
            if (!TextUtils.isEmpty(jsonStr)) {
                return JSON.parseObject(jsonStr, CompanyAdCollection.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Copies the fetched items into a new list. The list is empty when the collection, or its
     * items, is null or empty.
     */
    public static List<CompanyAdCollection.Ad> fetchLocalNews(Context mContext, int pid, String t, int ps, String title) {
        CompanyAdCollection localNews = getLocalNews(mContext, pid, t, ps, title);
        List<CompanyAdCollection.Ad> colletion = new ArrayList<>();
        if (localNews != null && localNews.getItems() != null && localNews.getItems().size() > 0) {
            for (CompanyAdCollection.Ad ad : localNews.getItems()) {
                colletion.add(ad);
            }
        }
        return colletion;
    }

    /**
     * Base URL for votes. It ends with "?" so the first parameter is added without "&".
     */
    public static final String NEWS_UP_DOWN_URL = "https://newsapi.newsapp.example/news/upDownJson.htm?";

    /**
     * 新闻顶(c=1)/踩(c=-1); null when the request fails.
     */
    public static UpDownResult NewsUpDown(String id, String index, int c) {
        // The vote value c goes into the act parameter, and the application's device id is sent as
        // uid.
        String url = NEWS_UP_DOWN_URL + "id=" + id + "&index=" + index + "&act=" + c + "&uid=" + NewsApplication.deviceId;
        try {
            String resObj = DataRetrieve.getServiceObjectString(url);
            if (!"".equals(resObj) && !"error".equals(resObj)) {
                return JSON.parseObject(resObj, UpDownResult.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "NewsUpDown failed, " + e.toString());
        }
        return null;
    }

    /**
     * Votes on a joke. Nothing is caught here, and jokeInfo must be non-null because its title
     * labels the PV record. The record is always attempted after the request.
     */
    public static ValueResult upDownJoke(Context context, String rid, String userId, int actionUpOrDown, String acc, JokeInfo jokeInfo, String behavior) {
        String url = "http://mobileapi1.newsapp.example/joke/upDownJson.do?id=" + rid + "&to=" + userId + "&act=" + actionUpOrDown + "&acc=" + acc + "&behavior=" + behavior;
        String result_string = DataRetrieve.getServiceObjectString(url);
        ValueResult valueResult = JSON.parseObject(result_string, ValueResult.class);
        //添加行为数据
        recordPVData(context, jokeInfo.getTitle(), url, true, false);
        return valueResult;
    }

    /**
     * The user id is RSA-encrypted before being sent. Each string in "items" becomes a TagEntity
     * of type 3. A JSON failure is swallowed, leaving whatever tags were added before it, possibly
     * none.
     */
    public static ArrayList<TagEntity> getLoginEditKeyword(String userId) {
        String url = "https://newsapi.newsapp.example/news/getChannelsJson.htm?userId=" + RSAUtils.encrypt(userId);
        String resultStr = DataRetrieve.getInstance().getDatas(url);
        ArrayList<TagEntity> newsTags = new ArrayList<>();
        JSONArray jArray = null;
        try {
            jArray = new JSONObject(resultStr).getJSONArray("items");
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    newsTags.add(new TagEntity(3, jArray.getString(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsTags;
    }

    /**
     * Keyword list for a category id, parsed from "items". It returns null on an empty reply or
     * failure.
     */
    public static ArrayList<EditKeyword> getEditKeyword(int cid) {

        String url = "https://newsapi.newsapp.example/common/editKeyword.htm?cid=" + cid;
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                return JSON.parseObject(itemsStr, new TypeReference<ArrayList<EditKeyword>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Topic detail. The request body uses the localized seminar string as its category. The whole
     * reply becomes a SeminarResult, and parse failures go to the caller.
     */
    public static SeminarResult seminarDetail(Context mContext, String id, String index) {
        String url = "https://newsapi.newsapp.example/news/subjectDetailJson.htm?id=" + id + "&index=" + index + "&fromType=zhuanti";
        String param = ADUiniCom.getInstance().setReqBody(mContext, false, url, mContext.getResources().getString(R.string.seminar), "");
        String result_string = DataRetrieve.getInstance().getSerObjByParam(url, param);
        if (!TextUtils.isEmpty(result_string)) {
            return JSON.parseObject(result_string, SeminarResult.class);
        }
        return null;
    }

    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> seminarList(String id, Context mContext, String index, int p, int ps, String uid) {
        String url = "https://newsapi.newsapp.example/news/subjectJson.htm?id=" + id + "&index=" + index + "&p=" + p + "&ps=" + ps + "&uid=" + uid + "&fromType=hot";
        return getNewsInfos(url, mContext, mContext.getResources().getString(R.string.seminar), "", true, true);
    }

    /**
     * Recommended media accounts. Here the userId is sent in plain text, unlike
     * getCollectedHeadLine, which encrypts it.
     */
    public static List<RecommendSubEntity> getRecommendHeadLine(int p, int ps, String userId, String deviceId) {
        String url = "https://newsapi.newsapp.example/news/mediaRecommend.do?" +
                "p=" + p +
                "&ps=" + ps +
                "&userId=" + userId +
                "&uid=" + deviceId;
        return getSubscription(url);
    }

    /**
     * The user's followed media accounts, with the userId RSA-encrypted.
     */
    public static List<RecommendSubEntity> getCollectedHeadLine(int p, int ps, String userId) {
        String url = "https://newsapi.newsapp.example/news/getWeMediaJson.do?" +
                "p=" + p +
                "&ps=" + ps +
                "&userId=" + RSAUtils.encrypt(userId);
        return getSubscription(url);
    }


    /**
     * Shared by the recommended, followed and search media lists. It parses "items" into
     * RecommendSubEntity, or returns null on an empty reply or failure, logging the error.
     */
    private static List<RecommendSubEntity> getSubscription(String url) {
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                return JSON.parseObject(itemsStr, new TypeReference<List<RecommendSubEntity>>() {
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "subscription headline falied, " + e.toString());
        }
        return null;
    }


    /**
     * Follows a media account with the encrypted user id. The raw reply string is returned for the
     * caller to interpret.
     */
    public static String collectHeadLine(String mid, String userId) {
        String url = "https://newsapi.newsapp.example/news/addWeMediaJson.htm?" +
                "mid=" + mid +
                "&userId=" + RSAUtils.encrypt(userId);
        return DataRetrieve.getInstance().getDatas(url);
    }


    /**
     * Unfollows a media account. Like collectHeadLine, it returns the raw reply.
     */
    public static String cancelHeadLine(String mid, String userId) {
        String url = "https://newsapi.newsapp.example/news/deleteWeMediaJson.htm?" +
                "mid=" + mid +
                "&userId=" + RSAUtils.encrypt(userId);
        return DataRetrieve.getInstance().getDatas(url);
    }

    /**
     * Article list of one media account. isRec is false, so the fixed label only goes into the
     * request body and nothing is recorded.
     */
    public static List<NewsInfo> getHeadLineDeatailList(Context mContext, String id, int p, int ps) {
        String url = "https://newsapi.newsapp.example/news/getWeMediaHomeNewsJson.htm?" +
                "id=" + id +
                "&p=" + p +
                "&ps=" + ps;
        return getNewsInfos(url, mContext, "头条号主页", "", false, false);
    }

    /**
     * Looks up one account through the ids parameter. The whole reply is parsed as an array, and
     * only its first element is returned; an empty array gives null.
     */
    public static RecommendSubEntity getHeadLineDeatail(String id) {
        String url = "https://newsapi.newsapp.example/news/mediasByIdJson.do?" +
                "ids=" + id;
        try {
            String result = DataRetrieve.getInstance().getDatas(url);
            if (!TextUtils.isEmpty(result)) {
                List<RecommendSubEntity> entities = JSON.parseObject(result, new TypeReference<List<RecommendSubEntity>>() {
                });
                if (entities != null && entities.size() > 0) {
                    return entities.get(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "subscription headline falied, " + e.toString());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Takes the "userMore" object out of the reply, serializes it again and parses it as UserMore.
     * It returns null when that object is absent or anything fails.
     */
    public static UserMore moreUserInfo(String userId) {
        String url = "http://passport.newsapp.example/reg/userInfoAllJson.htm?userId=" + RSAUtils.encrypt(userId);
        String result_string = DataRetrieve.getInstance().getDatas(url);
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result_string).getJSONObject("userMore");
            if (jsonObject != null) {
                return JSON.parseObject(jsonObject.toString(), UserMore.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same editLink endpoint as hotScrollowNews, with "items" parsed as LocalCityAD.
     */
    public static ArrayList<LocalCityAD> getCityAD(int cid) {
        String url = "https://newsapi.newsapp.example/common/editLink.htm?cid=" + cid;
        try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                return JSON.parseObject(itemStr, new TypeReference<ArrayList<LocalCityAD>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * searchText and category are encoded only when non-empty. count is sent as the page size ps.
     */
    public static List<RecommendSubEntity> searchMoreWeMediaJson(String searchText, int p, int count, String category) {
        String url = "https://newsapi.newsapp.example/news/searchMoreWeMediaJson.htm?" +
                "q=" + (!TextUtils.isEmpty(searchText) ? URLEncoder.encode(searchText) : searchText) +
                "&ps=" + count +
                "&p=" + p +
                "&category=" + (!TextUtils.isEmpty(category) ? URLEncoder.encode(category) : category);
        return getSubscription(url);
    }

    /**
     * The reason is encoded only when non-empty. Parameters are added right after
     * AppConnUrl.noLikeUrl with no separator added here, and index is fixed to nnews. The raw
     * reply is returned.
     */
    public static String noLike(String id, String uid, String reason) {
        String s = !TextUtils.isEmpty(reason) ? URLEncoder.encode(reason) : reason;
        String url = AppConnUrl.noLikeUrl + "id=" + id + "&uid=" + uid + "&index=nnews&reasons=" + s;
        return DataRetrieve.getInstance().getDatas(url);
    }


    /**
     * noLike without reasons; the handler gets 3 when the server accepts it, 2 otherwise.
     */
    public static void dislike(String id, String index, String uid, String userid, Handler handler) {
        // Calls noLike with an empty reason, so only id and uid reach the request. A null or
        // unparsable reply throws, and the catch sends code 2.
        try {
            handler.sendEmptyMessage("1".equals(JSON.parseObject(noLike(id, uid, "")).getString("result")) ? 3 : 2);
        } catch (Exception e) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Paged feedback list. Nothing is caught, so a malformed reply throws to the caller, while an
     * empty one gives null.
     */
    public static List<FeedbackEntity> getFeedbackList(int p, int count) {
        String url = "http://mobileapi1.newsapp.example/common/advList4Json.htm?ps=" + count + "&p=" + p + "&category=news";
        String itemsStr = parseJsonArray(url);
        return !TextUtils.isEmpty(itemsStr) ? JSON.parseObject(itemsStr, new TypeReference<List<FeedbackEntity>>() {
        }) : null;
    }


    /**
     * Reads the boolean "item" field through the static getHttpData. An empty reply, unparsable
     * JSON, or a missing or non-boolean field all give false.
     */
    public static Boolean getADSwitch(String ADId) {
        String url = "https://newsapi.newsapp.example/news/advertPartnerJson.htm?id=" + ADId;
        String json = DataRetrieve.getHttpData(url);
        KLog.a(json);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                return jsonObject.getBoolean("item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * searchWord is sent unencoded. The method returns the "item" string, or an empty string on an
     * empty reply or a JSON failure.
     */
    public static String getSubTagJson(String searchWord) {
        String url = "https://newsapi.newsapp.example/news/searchDYTagsJson.htm?q=" + searchWord;
        String json = DataRetrieve.getInstance().getDatas(url);
        JSONObject jsonObject;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
                return jsonObject.getString("item");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Requests a verification code, marked with isNews=true. It returns true only when "result" is
     * "1"; a JSON failure gives false.
     */
    public static boolean getValidateCode(String acc, String regType, String entrance) {
        String url = "http://passport.newsapp.example/service/getMessageCodeJson.do?acc=" + acc + "&regType=" + regType + "&entrance=" + entrance + "&isNews=true";
        String json = DataRetrieve.getInstance().getDatas(url);
        JSONObject jsonObject ;
        try {
            jsonObject = new JSONObject(json);
            if ("1".equals(jsonObject.getString("result"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks a received code with the same account, registration type and entrance values. It
     * succeeds only on result "1".
     */
    public static boolean getVerifyValidateCode(String acc, String regType, String entrance, String code) {
        String url = "https://passport.newsapp.example/service/msgVerifyJson.do?acc=" + acc + "&regType=" + regType + "&entrance=" + entrance + "&code=" + code;
        String json = DataRetrieve.getInstance().getDatas(url);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if ("1".equals(jsonObject.getString("result"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the RSA-encrypted account with an empty f parameter and returns the raw reply.
     */
    public static String checkUserExist(String acc) {
        String miUsername = RSAUtils.encrypt(acc);
        String url = "http://passport.newsapp.example/service/userExistsJson.do?acc=" + miUsername + "&f=";
        return DataRetrieve.getInstance().getDatas(url);
    }
    /**
     * Same check, but the flag is sent as the text "true" or "false".
     */
    public static String checkUserExist(String acc, boolean f) {
        String miUsername = RSAUtils.encrypt(acc);
        String url = "http://passport.newsapp.example/service/userExistsJson.do?acc=" + miUsername + "&f=" + f;
        return DataRetrieve.getInstance().getDatas(url);
    }
    /**
     * Both the account and the new password are RSA-encrypted before sending. Success requires
     * result "1".
     */
    public static boolean resetPsw(String acc, String pwd) {
        String url = "http://passport.newsapp.example/service/passresetpwdJson.do?acc=" + RSAUtils.encrypt(acc) + "&pwd=" + RSAUtils.encrypt(pwd);
        String json = DataRetrieve.getInstance().getDatas(url);
        JSONObject jsonObject ;
        try {
            jsonObject = new JSONObject(json);
            if ("1".equals(jsonObject.getString("result"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the passport calls above, the userId is sent unencrypted here, along with the phone
     * and code.
     */
    public static boolean modifyPhone(String userId, String phone, String code) {
        String url = "https://passport.newsapp.example/reg/editPhoneJson.htm?userId=" + userId + "&p=" + phone + "&c=" + code;
        String json = DataRetrieve.getInstance().getDatas(url);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if ("1".equals(jsonObject.getString("result"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    @SuppressLint("SdCardPath")
    public static NewsInfo videoNewsDetail(String id, String index, String uid, String userid, Context context, int is2bupload, String fromType) {
        String url = "https://newsapi.newsapp.example/news/detailBodyJson.htm?id=" + id + "&index=" + index + "&uid=" + uid + "&userId=" + userid + "&is2bupload="
                + is2bupload + "&fromType=" + fromType + "&video=1";
        return getNewInfo(url, context, true, true);
    }

    /**
     * The category is UTF-8 encoded once, and that encoded form is also passed as the body
     * category. Nothing is recorded. It returns null on an encoding failure or when getNewsInfos
     * returns null.
     */
    public static List<NewsInfo> getVideoCategoryData(String category, Context mContext, int p, int ps, String uid) {
        try {
            String s = URLEncoder.encode(category, "utf-8");
            String url = "https://newsapi.newsapp.example/news/searchVideoCategroyJson.htm?" +
                    "category=" + s +
                    "&p=" + p +
                    "&ps=" + ps +
                    "&uid=" + uid;
            return getNewsInfos(url, mContext, s, "", false, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("SdCardPath")
    public static ArrayList<NewsInfo> appRecommendNews(String uid, int p, int ps, boolean flush, String category, Context context, Boolean isRecordUserAgent, String isVideo) {
        ArrayList<NewsInfo> newsInfo = new ArrayList<>();
        // flush goes out as "true" or "false", and the city from GeoInfo, the subscription string
        // and the video flag are added as they are.
        String url = "https://newsapi.newsapp.example/news/appRecommendJson.htm?uid=" + uid + "&p=" + p + "&ps=" + ps + "&isapp=yes&flush=" + flush + "&city=" + GeoInfo.getInstance().getCity(false) + "&subscribe=" + NewsApplication.dyString + "&video=" + isVideo;
        JSONArray jArray;
        try {
            String param = ADUiniCom.getInstance().setReqBody(context, true, url, category, "");
            String result_string = DataRetrieve.getInstance().getSerObjByParam(url, param);
            jArray = new JSONObject(result_string).getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                String s = jArray.getJSONObject(i).toString();
                // Each element is wrapped under an "items" key so it parses as a NewsInfoItem,
                // which getItem then unwraps.
                s = "{\"items\":" + s + "}";
                NewsInfoItem funPicDetail = JSON.parseObject(s.replaceAll("\r\n", "").trim(), NewsInfoItem.class);
                NewsInfo picInfo = funPicDetail.getItem();
                /* filter pre-news */
                if (!NewsDiscern.isCouldPreNews(ListItemInfo.generate(picInfo))) {
                    newsInfo.add(picInfo);
                } else {
                    // A pre-news item is added only if its id is null or not yet in the loaded
                    // map, and its id is marked as loaded. Repeat ids from earlier pages are
                    // therefore dropped.
                    if (picInfo.getId() == null || !NewsCommonData.getInstance().getIsLoaded().containsKey(picInfo.getId())) {
                        NewsCommonData.getInstance().getIsLoaded().put(picInfo.getId(), true);
                        newsInfo.add(picInfo);
                        // Once the map holds 500 or more entries, a removal is attempted under the
                        // Integer key size minus one. For example, at 500 entries the key tried is
                        // 499.
                        if (NewsCommonData.getInstance().getIsLoaded().size() >= 500) {
                            NewsCommonData.getInstance().getIsLoaded().remove(Integer.valueOf(NewsCommonData.getInstance().getIsLoaded().size() - 1));
                        }
                    }
                }
            }
            recordPVData(context, category, url, isRecordUserAgent, true);
        } catch (JSONException e) {
        }

        return newsInfo;
    }

    /**
     * Paged text jokes parsed from "items". It returns null on an empty reply or failure.
     */
    public static List<JokeInfo> getHotJokeList(int p, int ps) {
        String url = "http://mobileapi1.newsapp.example/joke/textJokeJson.do?p=" + p + "&ps=" + ps;
        try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                return JSON.parseArray(itemStr, JokeInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a caller-supplied URL and parses the whole reply as an array of ADBean. It returns
     * null on an empty reply or failure.
     */
    public static List<ADBean> getAdvertList(String url) {
        try {
            String itemStr = DataRetrieve.getInstance().getDatas(url);
            if (!TextUtils.isEmpty(itemStr)) {
                return JSON.parseArray(itemStr, ADBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the whole reply as a JSON array of strings. It returns null on an empty reply or a
     * parse failure.
     */
    public static List<String> getRecommendHeadPhoto() {
        String url = "http://mobileapi1.newsapp.example/photo.json";
        String jsonStr = DataRetrieve.getInstance().getDatas(url);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return JSON.parseArray(jsonStr, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uploads the file as a multipart POST with the userId and a fixed png extension. The body is
     * returned as UTF-8 text only for status 200; any other status or exception gives null.
     */
    public static String updateHeadPhoto(@NonNull File file, @NonNull String userId) {
        HttpClient client = null;
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(userId));
            entity.addPart("img", new FileBody(file));
            entity.addPart("ext", new StringBody("png"));
            String uploadUrl = "http://ugc.newsapp.example/photoUpload";
            HttpPost httpPost = new HttpPost(uploadUrl);
            httpPost.setEntity(entity);

            client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down in finally, so each call releases its own client
            // whether or not the upload worked.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Ad search with ps items, fixed it=2 and the given guid, parsed from "items". A failed cast
     * or parse gives null.
     */
    public static ArrayList<CompanyErobooAd.ItemsBean> fetcheElraroNews(int ps, String guid) {
        String url = "http://e.newsapp.example/api/ad/search.htm?ps=" + ps + "&it=2&guid=" + guid;
        try {
            String itemStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemStr)) {
                return (ArrayList<CompanyErobooAd.ItemsBean>) JSON.parseArray(itemStr, CompanyErobooAd.ItemsBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Paged product list for a channel. Nothing is caught, so parse failures throw, while an empty
     * reply gives null.
     */
    public static ArrayList<CoinMall.ItemsBean> getCoinMallList(int p, int ps, String channel, String userId) {
        String url = "http://ugc.newsapp.example/u/productJson.do?p=" + p + "&ps=" + ps + "&channel=" + channel + "&userId=" + userId;
        String itemStr = parseJsonArray(url);
        return !TextUtils.isEmpty(itemStr) ? (ArrayList<CoinMall.ItemsBean>) JSON.parseArray(itemStr, CoinMall.ItemsBean.class) : null;
    }

    /**
     * A null or empty phone is sent as an empty value. The reply is parsed with no exception
     * handling.
     */
    public static ValueResult exchangeDo(String goods_id, String userId, String addressId, String phone) {
        String url = "http://ugc.newsapp.example/u/exchangeJson.do?goods_id=" + goods_id + "&userId=" + userId + "&addressId=" + addressId + "&phone=" + (TextUtils.isEmpty(phone) ? "" : phone);
        String rs = DataRetrieve.getInstance().getDatas(url);
        return JSON.parseObject(rs, ValueResult.class);
    }

    /**
     * The name and address are UTF-8 encoded; the phone, zip code, qq and userId are sent raw. Any
     * exception leaves the result null.
     */
    public static ValueResult addAddress(String username, String userAddr, String telNum, String zipCode, String qq, String userId) {
        ValueResult valueResult = null;
        try {
            String url = "http://ugc.newsapp.example/u/insertAddrJson.do?username=" + URLEncoder.encode(username, "utf-8")
                    + "&userAddr=" + URLEncoder.encode(userAddr, "utf-8")
                    + "&telNum=" + telNum + "&zipCode=" + zipCode + "&qq=" + qq + "&userId=" + userId;
            String rs = DataRetrieve.getInstance().getDatas(url);
            valueResult = JSON.parseObject(rs, ValueResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return valueResult;

    }

    /**
     * Paged address list parsed from "items", or null when the reply is empty.
     */
    public static ArrayList<Address> getAddressList(int p, int ps, String userId) {
        String url = "http://ugc.newsapp.example/u/addrListJson.do?p=" + p + "&ps=" + ps + "&userId=" + userId;
        String itemStr = parseJsonArray(url);
        return !TextUtils.isEmpty(itemStr) ? (ArrayList<Address>) JSON.parseArray(itemStr, Address.class) : null;
    }

    /**
     * Exchange confirmation details, posted with a request body built with no category or query.
     * The whole reply is parsed, or null is returned on an empty reply.
     */
    public static ExChangeSure exChangeSures(Context mContext, String goods_id, String userId) {
        String url = "http://ugc.newsapp.example/u/exchangeDetailJson.do?goods_id=" + goods_id + "&userId=" + userId;
        String param = ADUiniCom.getInstance().setReqBody(mContext, false, url, "", "");
        String itemStr = DataRetrieve.getInstance().getSerObjByParam(url, param);
        return !TextUtils.isEmpty(itemStr) ? JSON.parseObject(itemStr, ExChangeSure.class) : null;
    }

    /**
     * Fetches a caller-supplied URL and parses the reply as a ValueResult, with no exception
     * handling.
     */
    public static ValueResult getVr(String url) {
        String rs = DataRetrieve.getInstance().getDatas(url);
        return JSON.parseObject(rs, ValueResult.class);
    }

    /**
     * Coin history, posted with a generic request body. The whole reply is parsed as a CoinDetail,
     * or null is returned on an empty reply.
     */
    public static CoinDetail getCoinDetail(Context mContext, int p, int ps, String userId) {
        String url = "http://ugc.newsapp.example/u/myCoinsJson.do?userId=" + userId + "&p=" + p + "&ps=" + ps;
        String param = ADUiniCom.getInstance().setReqBody(mContext, false, url, "", "");
        String itemStr = DataRetrieve.getInstance().getSerObjByParam(url, param);
        return !TextUtils.isEmpty(itemStr) ? JSON.parseObject(itemStr, CoinDetail.class) : null;
    }

    /**
     * Paged exchange records parsed from "items", or null when the reply is empty.
     */
    public static ArrayList<ExChangeList.ItemsBean> getExChangeList(int p, int ps, String userId) {
        String url = "http://ugc.newsapp.example/u/myExchangeJson.do?p=" + p + "&ps=" + ps + "&userId=" + userId;
        String itemStr = parseJsonArray(url);
        return !TextUtils.isEmpty(itemStr) ? (ArrayList<ExChangeList.ItemsBean>) JSON.parseArray(itemStr, ExChangeList.ItemsBean.class) : null;
    }

    /**
     * isComment picks between two comment endpoints that share the same userId, p and ps query.
     */
    public static List<NewsCommentsInfo> getMyCommentList(boolean isComment, String userId, int p, int ps) {
        String url = "";
        if(isComment){
            url = "https://newsapi.newsapp.example/news/myCommentJson.do?userId=";
        }else{
            url = "https://newsapi.newsapp.example/news/comment2meJson.do?userId=";
        }
        String itemStr = parseJsonArray(url + userId + "&p=" + p + "&ps=" + ps);
        return !TextUtils.isEmpty(itemStr) ? JSON.parseArray(itemStr, NewsCommentsInfo.class) : null;
    }

    /**
     * Deletes several comments at once. It follows the newsFav result convention, with "0" for an
     * empty, "error" or failed reply.
     */
    public static String delMyCommentPatch(String userId, String ids, String type) {
        String url = "https://newsapi.newsapp.example/news/delCommentsJson.htm?userId=" + userId + "&ids=" + ids + "&type=" + type;
        String s = "0";
        try {
            String resObj = DataRetrieve.getServiceObjectString(url);
            if (!"".equals(resObj) && !"error".equals(resObj)) {
                ValueResult addFavResult = JSON.parseObject(resObj, ValueResult.class);
                s = addFavResult.getResult();
            } else {
                s = "0";
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Loads image detail without any PV record. It returns null when the fetch fails and a
     * ListItemInfo otherwise.
     */
    public static ListItemInfo getBigImageDetail(Context c, String id, String index) {
        String url = "https://newsapi.newsapp.example/news/detailImgJson.htm?id=" + id + "&index=" + index;
        NewsInfo info = getNewInfo(url, c, false, false);
        return info != null ? ListItemInfo.generate(info) : null;
    }

    /**
     * Reads the singular "item" field and parses it as a JokeInfo. It returns null on an empty
     * reply, a missing field or a failure.
     */
    public static JokeInfo getJokeDetail(String id) {
        String url = "http://mobileapi1.newsapp.example/joke/detailJson.do?id=" + id;
        try {
            String jsonStr = DataRetrieve.getInstance().getDatas(url);
            if (!TextUtils.isEmpty(jsonStr)) {
                String itemStr = JSON.parseObject(jsonStr).getString("item");
                if (!TextUtils.isEmpty(itemStr)) {
                    return JSON.parseObject(itemStr, JokeInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Invitation list with the page size fixed at 10, parsed from "items".
     */
    public static ArrayList<MyInvitedEntity.ItemsBean> myInviteList(int p, String userId) {
        String url = "http://ugc.newsapp.example/u/getyqListJson.do?ps=10&p=" + p + "&userId=" + userId;
        String itemStr = parseJsonArray(url);
        return !TextUtils.isEmpty(itemStr) ? (ArrayList<MyInvitedEntity.ItemsBean>) JSON.parseArray(itemStr, MyInvitedEntity.ItemsBean.class) : null;
    }

    /**
     * Fixed keyword category, parsed like recommendSubscription into MicroChannel entries.
     */
    public static List<MicroChannel> coinGetOptions() {
        String url = "https://newsapi.newsapp.example/common/editKeyword.htm?cid=4221";
        try {
            String itemsStr = parseJsonArray(url);
            if (!TextUtils.isEmpty(itemsStr)) {
                return JSON.parseObject(itemsStr, new TypeReference<List<MicroChannel>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a request body built by KuXianADMod through the gzip helper, and parses the reply as
     * one KuXianAdResponse. The list holds that single response, or is empty on a null result or
     * failure.
     */
    public static ArrayList<KuXianAdResponse> getKuXianRes(Context context, String appId, String adId) {
        ArrayList<KuXianAdResponse> colletion = new ArrayList<>();
        try {
            String url = "http://ad.adalphago.com/project/ad/stos.php?action=request&flag=uiphet";
            String strObj;
            Gson gson = new Gson();
            String param = KuXianADMod.getInstance(context).setReqBody(context);
            DataRetrieve.getInstance();
            strObj = DataRetrieve.getServiceGzipObjStr(url, param);
            KuXianAdResponse kuXianAdResponse = gson.fromJson(strObj, KuXianAdResponse.class);
            if (kuXianAdResponse != null) {
                colletion.add(kuXianAdResponse);
            }
        } catch (Exception e) {
            KLog.a(e.toString());
            e.printStackTrace();
        }
        return colletion;
    }

    @SuppressLint("SdCardPath")
    public static NewsInfo newsUpdate(String id, String index, String deviceId, String userid, Context context,
                                      int is2bupload) {
        // Refreshed detail body with the same parameters as newsDetail minus fromType. It is never
        // recorded.
        String url = "https://newsapi.newsapp.example/news/detailBodyUpdateJson.htm?id=" + id + "&index=" + index + "&uid=" + deviceId + "&userId=" + userid
                + "&is2bupload=" + is2bupload;
        return getNewInfo(url, context, false, false);
    }
}
