/*
 * Connects MyCoinDetailActivity's four annotated fields to the views in its layout, and sends
 * clicks on the back view and the other_datas view to onViewClicked. bind finds each required
 * view, casts it to the field's type and assigns it. It also keeps the two clickable views in the
 * unbinder. unbind may be called only once, and it removes those two listeners and nulls all four
 * fields.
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

public class MyCoinDetailActivity$$ViewBinder<T extends MyCoinDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The lookup fails with this description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'titleNavi' and method 'onViewClicked'");
    target.titleNavi = finder.castView(view, R.id.btn_back, "field 'titleNavi'");
    // Recorded so that unbind can later remove the listener this view is about to receive.
    unbinder.view2131755257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyCoinDetailActivity> implements Unbinder {
    private T target;

    View view2131755257;

    View view2131755220;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a repeated call is rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The listeners are removed first, so the views stop forwarding clicks to the activity before
     * its fields are cleared.
     */
    protected void unbind(T target) {
      view2131755257.setOnClickListener(null);
      target.titleNavi = null;
      target.showDatas = null;
      view2131755220.setOnClickListener(null);
      target.otherDatas = null;
      target.recyclerView = null;
    }
  }
}
