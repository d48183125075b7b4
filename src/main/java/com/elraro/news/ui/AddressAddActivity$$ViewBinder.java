/*
 * Wires the address form's views into AddressAddActivity's fields after its layout is set. bind
 * looks up each required view by id and casts it into the matching target field. It also attaches
 * debounced click listeners to the back and right header views, and both listeners route to
 * onViewClicked. The returned InnerUnbinder keeps those two views so that unbind can detach their
 * listeners and then null every bound field. It works once, and a second call throws.
 */
package com.elraro.news.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class AddressAddActivity$$ViewBinder<T extends AddressAddActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so the two listener-bearing views can be stored on it as they are
    // bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string only feeds the error message thrown when the id is absent from the
    // source.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'titleNavi' and method 'onViewClicked'");
    target.titleNavi = finder.castView(view, R.id.btn_back, "field 'titleNavi'");
    unbinder.backView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, and the clicked view is passed on
    // so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'optionTv' and method 'onViewClicked'");
    target.optionTv = finder.castView(view, R.id.btn_right, "field 'optionTv'");
    unbinder.rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.name_et, "field 'nameEt'");
    target.nameEt = finder.castView(view, R.id.name_et, "field 'nameEt'");
    view = finder.findRequiredView(source, R.id.tel_tv, "field 'telTv'");
    target.telTv = finder.castView(view, R.id.tel_tv, "field 'telTv'");
    view = finder.findRequiredView(source, R.id.tel_et, "field 'telEt'");
    target.telEt = finder.castView(view, R.id.tel_et, "field 'telEt'");
    view = finder.findRequiredView(source, R.id.addr_tv, "field 'addrTv'");
    target.addrTv = finder.castView(view, R.id.addr_tv, "field 'addrTv'");
    view = finder.findRequiredView(source, R.id.addr_et, "field 'addrEt'");
    target.addrEt = finder.castView(view, R.id.addr_et, "field 'addrEt'");
    view = finder.findRequiredView(source, R.id.zip_code_et, "field 'zipCodeEt'");
    target.zipCodeEt = finder.castView(view, R.id.zip_code_et, "field 'zipCodeEt'");
    view = finder.findRequiredView(source, R.id.qq_et, "field 'qqEt'");
    target.qqEt = finder.castView(view, R.id.qq_et, "field 'qqEt'");
    view = finder.findRequiredView(source, R.id.defalut_btn, "field 'defalutBtn'");
    target.defalutBtn = finder.castView(view, R.id.defalut_btn, "field 'defalutBtn'");
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can supply its own unbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends AddressAddActivity> implements Unbinder {
    private T target;

    View backView;

    View rightView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first unbind, so this guard rejects any later call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Listeners are removed before the fields are nulled, because the anonymous listeners
      // capture the activity and would otherwise keep it reachable from these views.
      backView.setOnClickListener(null);
      target.titleNavi = null;

      rightView.setOnClickListener(null);
      target.optionTv = null;

      target.nameTv = null;
      target.nameEt = null;
      target.telTv = null;
      target.telEt = null;
      target.addrTv = null;
      target.addrEt = null;
      target.zipCodeEt = null;
      target.qqEt = null;
      target.defalutBtn = null;
    }
  }
}
