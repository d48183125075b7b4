/*
 * Contract for handling taps on list items. Each method takes the tapped ListItemInfo and its
 * View, and HeadLinearIntentNext also takes a RecommendSubEntity; ItemIntentImpl implements it.
 */
package com.elraro.news.interfaces;

import android.view.View;

import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.RecommendSubEntity;

/**
 * Description：结构首页item跳转及推荐订阅跳转接口
 */
public interface ItemIntentInterface {

    void itemIntentNext(ListItemInfo item, View view);

    void HeadLinearIntentNext(ListItemInfo item, RecommendSubEntity subEntity, View view);

    void itemIntentNextPage(ListItemInfo item, View view);
}
