/*
 * Does the same job for ExChangeListAdapter.ItemViewHolder, whose constructor calls
 * ButterKnife.bind on each row view. The five views of the row layout are found by id, cast and
 * stored on the holder, and the returned InnerUnbinder nulls them again. The holder fields are
 * filled in the order image, coin count, state, date, title, and unbind clears them in that same
 * order.
 */
package com.elraro.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class ExChangeListAdapter$ItemViewHolder$$ViewBinder<T extends ExChangeListAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is protected and overridable, so a subclass binder can return its own
    // InnerUnbinder that clears more fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.goods_imageview, "field 'goodsImageview'");
    target.goodsImageview = finder.castView(view, R.id.goods_imageview, "field 'goodsImageview'");
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    view = finder.findRequiredView(source, R.id.ex_state, "field 'exState'");
    target.exState = finder.castView(view, R.id.ex_state, "field 'exState'");
    view = finder.findRequiredView(source, R.id.ex_data, "field 'exData'");
    target.exData = finder.castView(view, R.id.ex_data, "field 'exData'");
    view = finder.findRequiredView(source, R.id.goods_title_tv, "field 'goodsTitleTv'");
    target.goodsTitleTv = finder.castView(view, R.id.goods_title_tv, "field 'goodsTitleTv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ExChangeListAdapter.ItemViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target reference is the only record of whether unbinding happened: it is null after
      // the first call, so any repeat call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.goodsImageview = null;
      target.coinNum = null;
      target.exState = null;
      target.exData = null;
      target.goodsTitleTv = null;
    }
  }
}
