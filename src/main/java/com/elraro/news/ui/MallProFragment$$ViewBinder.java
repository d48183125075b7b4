/*
 * Binds and clears the fragment's mallRecycler field. bind finds the view with id mall_recycler in
 * source through finder, casts it into target.mallRecycler, and returns an InnerUnbinder that
 * holds target. That unbinder's unbind sets the field back to null and drops target.
 */
package com.elraro.news.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class MallProFragment$$ViewBinder<T extends MallProFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.mall_recycler, "field 'mallRecycler'");
    target.mallRecycler = finder.castView(view, R.id.mall_recycler, "field 'mallRecycler'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MallProFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing the
      // field again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mallRecycler = null;
    }
  }
}
