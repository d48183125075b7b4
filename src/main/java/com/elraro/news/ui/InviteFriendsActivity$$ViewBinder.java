/*
 * Wires the views of an InviteFriendsActivity layout into the activity's fields and sends clicks
 * on the back and right buttons to its onViewClicked handler. bind looks up each required view in
 * the source, casts it into the matching target field, and keeps the two clickable views in an
 * InnerUnbinder so their listeners can be removed later. Calling unbind on the returned object
 * clears the listeners and the fields, and a second call throws because the target has already
 * been nulled.
 */
package com.elraro.news.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class InviteFriendsActivity$$ViewBinder<T extends com.elraro.news.ui.InviteFriendsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, using the given description text, when the id is missing, so a
    // layout without any of these ids stops binding at that lookup.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The view is stored so unbind can detach the listener from this exact view.
    unbinder.view2131755257 = view;
    // The debouncing listener passes each accepted click to doClick, which forwards the clicked
    // view so onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    unbinder.view2131755920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining four views get no listeners, so they are only assigned and are not stored in
    // the unbinder.
    view = finder.findRequiredView(source, R.id.share_coin_ll, "field 'shareCoinLl'");
    target.shareCoinLl = finder.castView(view, R.id.share_coin_ll, "field 'shareCoinLl'");
    view = finder.findRequiredView(source, R.id.my_invi_code, "field 'myInviCode'");
    target.myInviCode = finder.castView(view, R.id.my_invi_code, "field 'myInviCode'");
    view = finder.findRequiredView(source, R.id.list_ttxz, "field 'listTtxz'");
    target.listTtxz = finder.castView(view, R.id.list_ttxz, "field 'listTtxz'");
    view = finder.findRequiredView(source, R.id.share_view, "field 'shareView'");
    target.shareView = finder.castView(view, R.id.share_view, "field 'shareView'");
    return unbinder;
  }

  /**
   * Kept as an overridable hook so a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.elraro.news.ui.InviteFriendsActivity> implements Unbinder {
    /**
     * Nulled after the first unbind, and that null is how a repeated call is detected.
     */
    private T target;

    View view2131755257;

    View view2131755920;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are detached through the views stored during bind before the target fields are
     * cleared.
     */
    protected void unbind(T target) {
      view2131755257.setOnClickListener(null);
      target.btnBack = null;

      view2131755920.setOnClickListener(null);
      target.btnRight = null;

      target.shareCoinLl = null;
      target.myInviCode = null;
      target.listTtxz = null;
      target.shareView = null;
    }
  }
}
