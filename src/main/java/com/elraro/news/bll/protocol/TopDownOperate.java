package com.elraro.news.bll.protocol;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.UpDownResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 顶/踩: one vote per news item while the app runs. A successful vote raises the item's count on
 * its NewsInfo and is logged with its behaviour in the page-view log.
 */
public class TopDownOperate {

    private static TopDownOperate mInstance;
    private final Set<String> votedIds = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized TopDownOperate getInstance() {
        if (mInstance == null) {
            mInstance = new TopDownOperate();
        }
        return mInstance;
    }

    /**
     * Sends the vote (direction 1 up, -1 down); runs the request on the calling thread. False when
     * the item was already voted on or the server refuses it.
     */
    public boolean newsAgreeOrDis(Context context, int direction, ListItemInfo item, String behavior) {
        NewsInfo info = item.getObject() instanceof NewsInfo ? (NewsInfo) item.getObject() : item.getNewsInfo();
        if (info == null || !votedIds.add(info.getId())) {
            return false;
        }
        UpDownResult result = TopNewsProcess.NewsUpDown(info.getId(), info.getIndex(), direction);
        if (result == null || "0".equals(result.getResult())) {
            votedIds.remove(info.getId());
            return false;
        }
        if (direction == 1) {
            info.setUp(info.getUp() + 1);
        } else {
            info.setDown(info.getDown() + 1);
        }
        TopNewsProcess.recordPVData(context, info.getTitle(), TopNewsProcess.NEWS_UP_DOWN_URL + "id=" + info.getId()
                + "&index=" + info.getIndex() + "&act=" + direction + "&behavior=" + behavior, true, false);
        return true;
    }

    /** The up count as shown beside the praise button; 0 shows as "". */
    public String getPraiseStr(NewsInfo info) {
        return getPraiseStr(info, true);
    }

    /** The up count when isUp, else the down count; 0 shows as "". */
    public String getPraiseStr(NewsInfo info, boolean isUp) {
        int count = isUp ? info.getUp() : info.getDown();
        return count == 0 ? "" : String.valueOf(count);
    }

    /** A "+1" that rises out of the layout and fades. */
    public void animationPlus(Context context, final LinearLayout layout) {
        final TextView plus = new TextView(context);
        plus.setText("+1");
        plus.setTextColor(Color.RED);
        layout.addView(plus);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -layout.getHeight()));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        layout.removeView(plus);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        plus.startAnimation(set);
    }
}
