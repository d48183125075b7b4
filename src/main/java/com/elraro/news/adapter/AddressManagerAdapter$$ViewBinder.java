/*
 * Connects the six row widgets of an address item layout to the same-named fields of an
 * AddressManagerAdapter and later clears them. bind looks up each view by resource id in the
 * source, casts it to the field's type and stores it, then returns an unbinder it made before the
 * lookups. That unbinder keeps the target until unbind is called, which nulls the same six fields.
 */
package com.elraro.news.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class AddressManagerAdapter$$ViewBinder<T extends AddressManagerAdapter> implements ViewBinder<T> {
  /**
   * Each lookup is a required one, so a layout missing any of these ids makes binding fail, and
   * the quoted field text names the field in that failure message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.item_addr_m_name_tv, "field 'itemAddrMNameTv'");
    target.itemAddrMNameTv = finder.castView(view, R.id.item_addr_m_name_tv, "field 'itemAddrMNameTv'");
    view = finder.findRequiredView(source, R.id.item_addr_m_tel_tv, "field 'itemAddrMTelTv'");
    target.itemAddrMTelTv = finder.castView(view, R.id.item_addr_m_tel_tv, "field 'itemAddrMTelTv'");
    view = finder.findRequiredView(source, R.id.item_addr_m_addr_tv, "field 'itemAddrMAddrTv'");
    target.itemAddrMAddrTv = finder.castView(view, R.id.item_addr_m_addr_tv, "field 'itemAddrMAddrTv'");
    view = finder.findRequiredView(source, R.id.defalut_btn, "field 'defalutBtn'");
    target.defalutBtn = finder.castView(view, R.id.defalut_btn, "field 'defalutBtn'");
    view = finder.findRequiredView(source, R.id.item_addr_m_delete_tv, "field 'itemAddrMDeleteTv'");
    target.itemAddrMDeleteTv = finder.castView(view, R.id.item_addr_m_delete_tv, "field 'itemAddrMDeleteTv'");
    view = finder.findRequiredView(source, R.id.item_addr_m_edit_tv, "field 'itemAddrMEditTv'");
    target.itemAddrMEditTv = finder.castView(view, R.id.item_addr_m_edit_tv, "field 'itemAddrMEditTv'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return an unbinder that also clears fields of its
   * own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AddressManagerAdapter> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Works only once: the first call clears the fields and drops the reference, so a second call
     * finds target null and throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.itemAddrMNameTv = null;
      target.itemAddrMTelTv = null;
      target.itemAddrMAddrTv = null;
      target.defalutBtn = null;
      target.itemAddrMDeleteTv = null;
      target.itemAddrMEditTv = null;
    }
  }
}
