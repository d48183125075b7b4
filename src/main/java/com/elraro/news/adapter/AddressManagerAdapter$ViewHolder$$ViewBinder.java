/*
 * Binds the six widgets of one address row to an AddressManagerAdapter.ViewHolder and releases
 * them again. bind resolves each resource id as a required view inside the row, casts it to the
 * declared field type and assigns it, then hands back an unbinder holding the holder. Calling
 * unbind on it nulls the six fields, then the held reference.
 */
package com.elraro.news.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class AddressManagerAdapter$ViewHolder$$ViewBinder<T extends AddressManagerAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * The cast uses the field's declared type, so the checkbox id must point at a CheckBox and the
   * other ids at TextViews or subclasses of them.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.item_addr_m_name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.item_addr_m_name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.item_addr_m_tel_tv, "field 'telTv'");
    target.telTv = finder.castView(view, R.id.item_addr_m_tel_tv, "field 'telTv'");
    view = finder.findRequiredView(source, R.id.item_addr_m_addr_tv, "field 'addrTv'");
    target.addrTv = finder.castView(view, R.id.item_addr_m_addr_tv, "field 'addrTv'");
    view = finder.findRequiredView(source, R.id.item_addr_m_delete_tv, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.item_addr_m_delete_tv, "field 'deleteBtn'");
    view = finder.findRequiredView(source, R.id.item_addr_m_edit_tv, "field 'editBtn'");
    target.editBtn = finder.castView(view, R.id.item_addr_m_edit_tv, "field 'editBtn'");
    view = finder.findRequiredView(source, R.id.defalut_btn, "field 'defaultBtn'");
    target.defaultBtn = finder.castView(view, R.id.defalut_btn, "field 'defaultBtn'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AddressManagerAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Guard against double use: after the first call the reference is gone, so a repeat call
     * throws rather than touching a recycled holder.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.nameTv = null;
      target.telTv = null;
      target.addrTv = null;
      target.deleteBtn = null;
      target.editBtn = null;
      target.defaultBtn = null;
    }
  }
}
