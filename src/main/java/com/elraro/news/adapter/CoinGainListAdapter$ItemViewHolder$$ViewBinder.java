/*
 * Fills the three text fields of a coin gain row holder from its view and clears them again. bind
 * resolves each id as a required view, casts it to the field's type and returns an unbinder
 * holding the holder. Calling unbind nulls the three fields and then the held reference, so a
 * second call throws.
 */
package com.elraro.news.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class CoinGainListAdapter$ItemViewHolder$$ViewBinder<T extends CoinGainListAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.gain_name, "field 'gainName'");
    target.gainName = finder.castView(view, R.id.gain_name, "field 'gainName'");
    view = finder.findRequiredView(source, R.id.gain_style, "field 'gainStyle'");
    target.gainStyle = finder.castView(view, R.id.gain_style, "field 'gainStyle'");
    view = finder.findRequiredView(source, R.id.gain_coin_num, "field 'gainCoinNum'");
    target.gainCoinNum = finder.castView(view, R.id.gain_coin_num, "field 'gainCoinNum'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the row holder only until unbind runs; after that it refuses any further unbind call.
   */
  protected static class InnerUnbinder<T extends CoinGainListAdapter.ItemViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields bind assigned, so the holder no longer refers to the row's views.
     */
    protected void unbind(T target) {
      target.gainName = null;
      target.gainStyle = null;
      target.gainCoinNum = null;
    }
  }
}
