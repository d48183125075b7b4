/*
 * Binds the exchange screen's views: for each id it finds the required view in the source, casts
 * it into the matching field of the target activity, and for the back, submit and change-address
 * ids adds a click listener that forwards to onViewClicked. Those three clickable views are also
 * kept on an InnerUnbinder. Its unbind call clears their listeners, sets every bound field to null
 * and drops the target, so calling unbind a second time throws IllegalStateException.
 */
package com.elraro.news.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

public class MallConversionActivity$$ViewBinder<T extends MallConversionActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup, so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method and is used in the error raised if the id
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'titleNavi' and method 'onViewClicked'");
    target.titleNavi = finder.castView(view, R.id.btn_back, "field 'titleNavi'");
    // Kept so unbind can detach this listener later; views without listeners are not stored.
    unbinder.btnBackView = view;
    // The debouncing listener drops extra taps that arrive before the current one has been
    // handled, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The submit button shares onViewClicked with back and change-address; the method tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'optionTv' and method 'onViewClicked'");
    target.optionTv = finder.castView(view, R.id.btn_right, "field 'optionTv'");
    unbinder.btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views need no listener, so only the field is assigned.
    view = finder.findRequiredView(source, R.id.goods_imageview, "field 'goodsImageview'");
    target.goodsImageview = finder.castView(view, R.id.goods_imageview, "field 'goodsImageview'");
    view = finder.findRequiredView(source, R.id.goods_title_tv, "field 'goodsTitleTv'");
    target.goodsTitleTv = finder.castView(view, R.id.goods_title_tv, "field 'goodsTitleTv'");
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNum'");
    target.coinNum = finder.castView(view, R.id.coin_num, "field 'coinNum'");
    view = finder.findRequiredView(source, R.id.tel_et, "field 'telEt'");
    target.telEt = finder.castView(view, R.id.tel_et, "field 'telEt'");
    view = finder.findRequiredView(source, R.id.virtual_ly, "field 'virtualLy'");
    target.virtualLy = finder.castView(view, R.id.virtual_ly, "field 'virtualLy'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.entity_ly, "field 'entityLy'");
    target.entityLy = finder.castView(view, R.id.entity_ly, "field 'entityLy'");
    view = finder.findRequiredView(source, R.id.tel_tv, "field 'telTv'");
    target.telTv = finder.castView(view, R.id.tel_tv, "field 'telTv'");
    view = finder.findRequiredView(source, R.id.addr_tv, "field 'addrTv'");
    target.addrTv = finder.castView(view, R.id.addr_tv, "field 'addrTv'");
    // The field and id are spelled defalut in both the layout and the activity, and the binder has
    // to match them exactly.
    view = finder.findRequiredView(source, R.id.defalut_btn, "field 'defalutBtn' and method 'onViewClicked'");
    target.defalutBtn = finder.castView(view, R.id.defalut_btn, "field 'defalutBtn'");
    unbinder.defalutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * A protected hook, so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus the three views whose listeners must be cleared.
   */
  protected static class InnerUnbinder<T extends MallConversionActivity> implements Unbinder {
    private T target;

    View btnBackView;

    View btnRightView;

    View defalutBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the already-cleared check and the nulling of target always wrap the overridable
     * unbind(T).
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are cleared through the stored views, because the fields that referenced them are
     * nulled right after.
     */
    protected void unbind(T target) {
      btnBackView.setOnClickListener(null);
      target.titleNavi = null;
      btnRightView.setOnClickListener(null);
      target.optionTv = null;
      target.goodsImageview = null;
      target.goodsTitleTv = null;
      target.coinNum = null;
      target.telEt = null;
      target.virtualLy = null;
      target.nameTv = null;
      target.entityLy = null;
      target.telTv = null;
      target.addrTv = null;
      defalutBtnView.setOnClickListener(null);
      target.defalutBtn = null;
    }
  }
}
