package com.elraro.news.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elraro.news.R;

public class SubscriptionFragment$$ViewInjector {
  /**
   * Must run after setContentView, because the views are looked up in the activity's current
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, SubscriptionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notify_view_text, "field 'notify_view_text'");
    target.notify_view_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.subscripte, "field 'mSubscripte'");
    target.mSubscripte = (Button) view;
    view = finder.findRequiredView(source, R.id.detail_loading, "field 'detail_loading'");
    target.detail_loading = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ibtn_top_back, "field 'mBack'");
    target.mBack = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.notify_view, "field 'notify_view'");
    target.notify_view = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noContext, "field 'noContext'");
    target.noContext = (TextView) view;
    view = finder.findRequiredView(source, R.id.news_subscription_title1_linears, "field 'news_subscription_title1_linears'");
    target.news_subscription_title1_linears = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mainProgressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Nulls every bound field. After this, any use of these fields in the activity would throw
   * NullPointerException.
   */
  public static void reset(SubscriptionFragment target) {
    target.notify_view_text = null;
    target.mSubscripte = null;
    target.detail_loading = null;
    target.mBack = null;
    target.mTitle = null;
    target.notify_view = null;
    target.noContext = null;
    target.news_subscription_title1_linears = null;
    target.progressBar = null;
  }
}
