/*
 * Binds a mall product row held by MallProAdapter.ItemViewHolder. It finds the image, title, coin
 * count and exchange button by id, stores them on the holder, and wires a click on the exchange
 * button to the holder's onViewClicked. The returned InnerUnbinder keeps the button view so unbind
 * can remove that listener as well as nulling the four fields.
 */
package com.elraro.news.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class MallProAdapter$ItemViewHolder$$ViewBinder<T extends MallProAdapter.ItemViewHolder> implements ViewBinder<T> {
  /**
   * target is final because the anonymous click listener below captures it.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.goods_imageview, "field 'goodsImageview'");
    target.goodsImageview = finder.castView(view, R.id.goods_imageview, "field 'goodsImageview'");
    view = finder.findRequiredView(source, R.id.goods_title_tv, "field 'goodsTitleTv'");
    target.goodsTitleTv = finder.castView(view, R.id.goods_title_tv, "field 'goodsTitleTv'");
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    // The description names both the field and the method, so a missing exchange id is reported
    // against both bindings.
    view = finder.findRequiredView(source, R.id.exchange, "field 'exchange' and method 'onViewClicked'");
    target.exchange = finder.castView(view, R.id.exchange, "field 'exchange'");
    // The unbinder keeps the raw button view so unbind can clear its listener without going
    // through the holder's fields.
    unbinder.exchangeView = view;
    // DebouncingOnClickListener drops clicks that follow one another too closely, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MallProAdapter.ItemViewHolder> implements Unbinder {
    private T target;

    View exchangeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.goodsImageview = null;
      target.goodsTitleTv = null;
      target.coinNum = null;
      // Removing the listener drops the anonymous class's reference to the holder, so the button
      // no longer calls into it after unbind.
      exchangeView.setOnClickListener(null);
      target.exchange = null;
    }
  }
}
