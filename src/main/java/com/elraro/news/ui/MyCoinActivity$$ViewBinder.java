/*
 * Connects MyCoinActivity's annotated fields to the views in its layout, and sends clicks on three
 * of those views to onViewClicked. bind looks up each view by id, casts it to the field's type and
 * assigns it to the target. For each clickable view it also stores the view in the unbinder and
 * attaches a debounced click listener. The returned unbinder undoes this: it removes those
 * listeners and nulls every bound field, and it may be called only once.
 */
package com.elraro.news.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class MyCoinActivity$$ViewBinder<T extends MyCoinActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as soon as
    // the view is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent, so the layout must
    // contain every id bound here.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'titleNavi' and method 'onViewClicked'");
    target.titleNavi = finder.castView(view, R.id.btn_back, "field 'titleNavi'");
    // Kept so that unbind can detach this view's click listener later.
    unbinder.view2131755257 = view;
    // All three clickable views hand their clicks to the same onViewClicked, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'optionTv' and method 'onViewClicked'");
    target.optionTv = finder.castView(view, R.id.btn_right, "field 'optionTv'");
    unbinder.view2131755920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    view = finder.findRequiredView(source, R.id.detail, "field 'detail'");
    target.detail = finder.castView(view, R.id.detail, "field 'detail'");
    view = finder.findRequiredView(source, R.id.show_datas, "field 'showDatas'");
    target.showDatas = finder.castView(view, R.id.show_datas, "field 'showDatas'");
    view = finder.findRequiredView(source, R.id.other_datas, "field 'otherDatas' and method 'onViewClicked'");
    target.otherDatas = finder.castView(view, R.id.other_datas, "field 'otherDatas'");
    unbinder.view2131755220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.t1, "field 't1'");
    target.t1 = finder.castView(view, R.id.t1, "field 't1'");
    view = finder.findRequiredView(source, R.id.t2, "field 't2'");
    target.t2 = finder.castView(view, R.id.t2, "field 't2'");
    view = finder.findRequiredView(source, R.id.t3, "field 't3'");
    target.t3 = finder.castView(view, R.id.t3, "field 't3'");
    return unbinder;
  }

  /**
   * This factory method is protected, so a subclass can return its own subclass of InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyCoinActivity> implements Unbinder {
    private T target;

    View view2131755257;

    View view2131755220;

    View view2131755920;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second call is rejected here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The click listeners are detached before the fields are nulled, so the views stop calling
     * back into the activity.
     */
    protected void unbind(T target) {
      view2131755257.setOnClickListener(null);
      target.titleNavi = null;
      view2131755920.setOnClickListener(null);
      target.optionTv = null;
      target.coinNum = null;
      target.detail = null;
      target.showDatas = null;
      view2131755220.setOnClickListener(null);
      target.otherDatas = null;
      target.recyclerView = null;
      target.t1 = null;
      target.t2 = null;
      target.t3 = null;
    }
  }
}
