/*
 * Builds ListItemInfo rows from each source the lists use and checks that the getters read through
 * to the wrapped source. The sources are server news parsed with fastjson, the own ad collections,
 * jokes, comments and NetEaseADModel ads. The last test sends rows through ItemIntentImpl and a
 * Parcel round trip via travel. It shows which sources travel with the row and that a row whose
 * source was dropped still opens the right screen. It also shows that a clicked news row arrives
 * marked read.
 */
package com.elraro.news.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.ui.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListItemInfoTest {

    /** A news list as the server sends it, parsed the way bll.TopNewsProcess.getNewsInfos does, then wrapped. */
    @Test
    public void serverNewsAndAdListsParseIntoRows() {
        // The body mixes JSON numbers (videoTime, is2bupload) with numeric strings (comment,
        // readCount), and fastjson maps each one onto NewsInfo by name.
        String body = "{\"items\":[{\"id\":\"10001\",\"index\":\"nnews\",\"title\":\"多地防汛\",\"summary\":\"强降雨\","
                + "\"comment\":\"12\",\"type\":\"3\",\"videoTime\":95,\"is2bupload\":1,\"readCount\":\"52310\","
                + "\"read\":true,\"video\":\"http://v.example/1.mp4\",\"imgSids\":[\"a.png\",\"b.png\"],"
                + "\"videoAD\":{\"title\":\"片头\"},\"recommend\":[{\"id\":\"10002\",\"title\":\"高铁开通\"}]}]}";
        // The outer parse pulls the items array out as text, and the TypeReference keeps the
        // element type so the list holds NewsInfo objects rather than generic JSON objects.
        ArrayList<NewsInfo> list = JSON.parseObject(JSON.parseObject(body).getString("items"),
                new TypeReference<ArrayList<NewsInfo>>() {});
        NewsInfo news = list.get(0);
        ListItemInfo row = ListItemInfo.generate(news);
        // generate keeps the very same NewsInfo instance, not a copy, as both the source and the
        // news view.
        assertSame(news, row.getObject());
        assertSame(news, row.getNewsInfo());
        assertEquals(ListItemInfo.NewsType.NEWS, row.getNewsType());
        assertEquals("10001", row.getId());
        assertEquals("强降雨", row.getContent());
        assertEquals("12", row.getCmtNum());
        assertEquals("3", row.getImgType());
        assertEquals(95, row.getTotalTime());
        assertEquals(1, row.getIs2bupload());
        // readCount is read as a public field rather than through a getter.
        assertEquals("52310", row.readCount);
        assertTrue(row.isRead());
        assertEquals("http://v.example/1.mp4", row.getVideoDecodUrl());
        assertArrayEquals(new String[] {"a.png", "b.png"}, row.getImgSids());
        assertEquals("片头", row.getVideoAD().getTitle());
        // Nested recommend entries are parsed into NewsInfo objects as well.
        assertEquals("高铁开通", news.getNewsRecommend().get(0).getTitle());

        // own ad service (TopNewsProcess.getLocalNews): CompanyAdCollection with its inner Ad items
        CompanyAdCollection ads = JSON.parseObject("{\"items\":[{\"id\":7,\"title\":\"优惠\",\"linkUrl\":\"http://ad.example/7\","
                + "\"imgUrl\":\"http://ad.example/7.png\",\"summary\":\"限时\",\"width\":640,\"height\":200}]}", CompanyAdCollection.class);
        CompanyAdCollection.Ad ad = ads.getItems().get(0);
        // An Ad row is typed ELRARO with the index ads; its numeric id 7 reads back as the string
        // 7, and its single imgUrl becomes a one-element image array.
        ListItemInfo adRow = ListItemInfo.generate(ad);
        assertSame(ad, adRow.getObject());
        assertEquals(ListItemInfo.NewsType.ELRARO, adRow.getNewsType());
        assertEquals("ads", adRow.getIndex());
        assertEquals("7", adRow.getId());
        assertEquals("http://ad.example/7", adRow.getUrl());
        assertArrayEquals(new String[] {"http://ad.example/7.png"}, adRow.getImgSids());
    }

    @Test
    public void jokeCommentAndOtherAdRowsReadThroughTheirSource() {
        JokeInfo joke = new JokeInfo();
        joke.setId("j7"); joke.setContent("笑话"); joke.setPic("p.gif"); joke.setUserName("小明"); joke.setPhoto("u.png");
        ListItemInfo jokeRow = ListItemInfo.generate(joke);
        assertSame(joke, jokeRow.getObject());
        assertSame(joke, jokeRow.getJokeInfo());
        assertEquals("joke", jokeRow.getIndex());
        assertEquals("小明", jokeRow.getNickName());
        NewsInfo made = jokeRow.getNewsInfo(); // no NewsInfo wrapped: one is made from the row, once
        assertEquals("j7", made.id);
        // The second call returns the same made instance, so changes to it stay on the row.
        assertSame(made, jokeRow.getNewsInfo());

        NewsCommentsInfo comment = new NewsCommentsInfo();
        comment.setId("c1"); comment.setRid("10001=nnews"); comment.setNickName("读者"); comment.setUserTo("u9");
        ListItemInfo commentRow = ListItemInfo.generate(comment);
        assertSame(comment, commentRow.getObject());
        // The rid joins the news id and index with an equals sign and passes through unchanged.
        assertEquals("10001=nnews", commentRow.getRid());
        assertEquals("u9", commentRow.getUserTo());

        NetEaseADModel netEase = new NetEaseADModel();
        netEase.setCreativeid(123456789012L); netEase.setTitle("下载"); netEase.setText("文案");
        netEase.setClk("http://clk.example/1"); netEase.setMainimage("m.jpg");
        // The boolean argument becomes isBig, and the long creative id 123456789012, which is
        // beyond int range, reads back as its full decimal string.
        ListItemInfo netRow = ListItemInfo.generate(netEase, true);
        assertSame(netEase, netRow.getObject());
        assertEquals(ListItemInfo.NewsType.NetEase, netRow.getNewsType());
        assertEquals("neteaseads", netRow.getIndex());
        assertEquals("123456789012", netRow.getId());
        assertEquals("http://clk.example/1", netRow.getUrl());
        assertArrayEquals(new String[] {"m.jpg"}, netRow.getImgSids());
        assertTrue(netRow.isBig());

        // fetcheElraroNews items; AdvertUnion sets their index; an empty image gives no image list
        List<CompanyErobooAd.ItemsBean> beans = JSON.parseArray(
                "[{\"id\":\"e1\",\"title\":\"自营\",\"linkUrl\":\"http://e.example/1\",\"imgUrl\":\"\"}]", CompanyErobooAd.ItemsBean.class);
        beans.get(0).setIndex("ELRARO");
        ListItemInfo beanRow = ListItemInfo.generate(beans.get(0));
        assertSame(beans.get(0), beanRow.getObject());
        assertEquals("ELRARO", beanRow.getIndex());
        assertEquals("http://e.example/1", beanRow.getUrl());
        // An empty imgUrl yields null rather than an array holding an empty string, unlike the Ad
        // row above.
        assertNull(beanRow.getImgSids());
    }

    /** A click (ItemIntentImpl) puts the row in an Intent; it arrives serialized in the detail screen. */
    @Test
    public void rowsSurviveTheIntentTheyTravelIn() {
        Application app = RuntimeEnvironment.getApplication();
        NewsInfo news = new NewsInfo();
        news.id = "10001"; news.index = "nnews"; news.title = "多地防汛";
        news.videoAD = new VideoAD(); news.videoAD.setTitle("片头");
        news.newsRecommend = new ArrayList<>();
        news.newsRecommend.add(new NewsInfo());
        news.newsRecommend.get(0).title = "高铁开通";
        new ItemIntentImpl(app, newTask()).itemIntentNext(ListItemInfo.generate(news), null);
        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity takes the next one off that record.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), sent.getComponent().getClassName());
        // After the Parcel round trip the extra is a deserialized copy, which is what the detail
        // screen receives.
        ListItemInfo got = (ListItemInfo) travel(sent).getSerializableExtra("newsInfo");
        NewsInfo gotNews = (NewsInfo) got.getObject();
        // The instance differs, so the NewsInfo was serialized, yet in the copy the source and the
        // news view still point at one object.
        assertNotSame(news, gotNews);
        assertSame(gotNews, got.getNewsInfo());
        // Both read flags are true in the received copy, so the click marked the row read before
        // putting it into the Intent.
        assertTrue(got.isRead() && gotNews.isRead());
        assertEquals("片头", gotNews.getVideoAD().getTitle());
        assertEquals("高铁开通", gotNews.getNewsRecommend().get(0).getTitle());

        // CompanyAdCollection.Ad is not Serializable: the row drops it but keeps what a click needs
        CompanyAdCollection.Ad ad = new CompanyAdCollection().new Ad();
        ad.setTitle("优惠"); ad.setLinkUrl("http://ad.example/7");
        Intent carrier = new Intent().putExtra("newsInfo", ListItemInfo.generate(ad));
        ListItemInfo adRow = (ListItemInfo) travel(carrier).getSerializableExtra("newsInfo");
        // The source comes back null, while the row's own title and link fields survive the trip.
        assertNull(adRow.getObject());
        // Even without its source, the row routes the click to HotScrollowDetailActivity with its
        // title, link and a fromType as string extras.
        new ItemIntentImpl(app, newTask()).itemIntentNext(adRow, null);
        Intent adIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(HotScrollowDetailActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals("优惠", adIntent.getStringExtra("title"));
        assertEquals("http://ad.example/7", adIntent.getStringExtra("adlink"));
        assertEquals("tradeUnion", adIntent.getStringExtra("fromType"));

        NetEaseADModel netEase = new NetEaseADModel(); // Serializable: it travels with the row
        netEase.setClk("http://clk.example/1");
        // Here generate gets false, unlike the earlier NetEaseADModel row, and the source still
        // arrives with its click url.
        adRow = (ListItemInfo) travel(new Intent().putExtra("n", ListItemInfo.generate(netEase, false))).getSerializableExtra("n");
        assertEquals("http://clk.example/1", ((NetEaseADModel) adRow.getObject()).getClk());
    }

    private static Intent newTask() {
        // ItemIntentImpl starts activities from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
        return new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static Intent travel(Intent intent) { // as across processes: the extras are serialized
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position is rewound to 0 so that reading starts at the beginning of what was just
        // written.
        parcel.setDataPosition(0);
        Intent arrived = Intent.CREATOR.createFromParcel(parcel);
        // Recycling returns the Parcel to its pool; the Intent read from it no longer depends on
        // it.
        parcel.recycle();
        return arrived;
    }
}
