package com.elraro.news.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class PushNewsDetailActivity$$ViewBinder<T extends PushNewsDetailActivity> implements ViewBinder<T> {
  /**
   * Binds the three views; findRequiredView throws, naming the field in the message, if an id is
   * absent. The back button click calls target.back().
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_top_back, "field 'back_keyButton' and method 'back'");
    target.back_keyButton = finder.castView(view, R.id.ibtn_top_back, "field 'back_keyButton'");
    unbinder.ibtnTopBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.myViewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.myViewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.frontsizeBtn, "field 'frontsizeBtn'");
    target.frontsizeBtn = finder.castView(view, R.id.frontsizeBtn, "field 'frontsizeBtn'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends PushNewsDetailActivity> implements Unbinder {
    private T target;

    View ibtnTopBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      ibtnTopBackView.setOnClickListener(null);
      target.back_keyButton = null;

      target.viewPager = null;
      target.frontsizeBtn = null;
    }
  }
}
