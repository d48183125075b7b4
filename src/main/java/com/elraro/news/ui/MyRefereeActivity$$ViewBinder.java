/*
 * Wires MyRefereeActivity's btnBack, btnRight and refereeCode fields to their layout views and
 * routes clicks on both buttons to onViewClicked. bind looks up each required view, casts it into
 * the target's field and records the clickable views on an InnerUnbinder. That unbinder later
 * detaches the listeners and clears the fields, and it may run only once.
 */
package com.elraro.news.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class MyRefereeActivity$$ViewBinder<T extends MyRefereeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method and is used in the error raised if the
    // view is missing from the layout.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // Kept so unbind can remove the listener from this exact view after the target's field is
    // cleared.
    unbinder.btnBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    unbinder.btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.referee_code, "field 'refereeCode'");
    target.refereeCode = finder.castView(view, R.id.referee_code, "field 'refereeCode'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyRefereeActivity> implements Unbinder {
    private T target;

    View btnBackView;

    View btnRightView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because target is set to null after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears listeners before nulling fields, so no click can reach the activity after its views
     * are released.
     */
    protected void unbind(T target) {
      btnBackView.setOnClickListener(null);
      target.btnBack = null;

      btnRightView.setOnClickListener(null);
      target.btnRight = null;

      target.refereeCode = null;
    }
  }
}
