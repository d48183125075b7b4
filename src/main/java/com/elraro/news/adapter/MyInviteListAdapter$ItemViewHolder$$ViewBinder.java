/*
 * Binds the two TextView fields of a MyInviteListAdapter row holder to the views with ids tel_num
 * and my_got_coin, and returns an Unbinder that clears both fields again.
 */
package com.elraro.news.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class MyInviteListAdapter$ItemViewHolder$$ViewBinder<T extends MyInviteListAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the row layout, and the quoted field name
    // goes into that error message.
    view = finder.findRequiredView(source, R.id.tel_num, "field 'telNum'");
    target.telNum = finder.castView(view, R.id.tel_num, "field 'telNum'");
    view = finder.findRequiredView(source, R.id.my_got_coin, "field 'myGotCoin'");
    target.myGotCoin = finder.castView(view, R.id.my_got_coin, "field 'myGotCoin'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyInviteListAdapter.ItemViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call on the same Unbinder throws, because target is nulled after the first
      // one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.telNum = null;
      target.myGotCoin = null;
    }
  }
}
