package com.elraro.news.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.elraro.news.R;

public class PushNewsDetailActivity$$ViewInjector {
  /**
   * Binds the three views; findRequiredView throws, naming the field in the message, if an id is
   * absent. The back button click calls target.back().
   */
  public static void inject(ButterKnife.Finder finder, final PushNewsDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_top_back, "field 'back_keyButton' and method 'back'");
    target.back_keyButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.back();
        }
      });
    target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.myViewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.frontsizeBtn, "field 'frontsizeBtn'");
    target.frontsizeBtn = (Button) view;
  }

  /**
   * Nulls the fields only; the click listener set in inject stays on the view.
   */
  public static void reset(PushNewsDetailActivity target) {
    target.back_keyButton = null;
    target.viewPager = null;
    target.frontsizeBtn = null;
  }
}
