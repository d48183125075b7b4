/*
 * Butter Knife binder that looks up nine views of SubscriptionFragment by layout id and stores
 * each one, cast to its field's type, into that field on the target. The Finder takes the same
 * source for every lookup, and the quoted description names the field in the error when a view is
 * missing. The returned Unbinder keeps the target and sets those same nine fields back to null.
 * bind must run before the fields are used, and unbind may run only once per bind.
 */
package com.elraro.news.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.elraro.news.R;

/**
 * The type bound T lets the same binder serve SubscriptionFragment and any subclass that has these
 * fields.
 */
public class SubscriptionFragment$$ViewBinder<T extends SubscriptionFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, but it is returned only if all nine views are
    // found, because a missing required view aborts bind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // One local is reused for every lookup; castView turns it into the declared type of the field
    // being set.
    view = finder.findRequiredView(source, R.id.notify_view_text, "field 'notify_view_text'");
    target.notify_view_text = finder.castView(view, R.id.notify_view_text, "field 'notify_view_text'");
    // The description uses the field name mSubscripte, not the id name subscripte, so errors point
    // at the Java field.
    view = finder.findRequiredView(source, R.id.subscripte, "field 'mSubscripte'");
    target.mSubscripte = finder.castView(view, R.id.subscripte, "field 'mSubscripte'");
    view = finder.findRequiredView(source, R.id.detail_loading, "field 'detail_loading'");
    target.detail_loading = finder.castView(view, R.id.detail_loading, "field 'detail_loading'");
    view = finder.findRequiredView(source, R.id.ibtn_top_back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.ibtn_top_back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.notify_view, "field 'notify_view'");
    target.notify_view = finder.castView(view, R.id.notify_view, "field 'notify_view'");
    view = finder.findRequiredView(source, R.id.noContext, "field 'noContext'");
    target.noContext = finder.castView(view, R.id.noContext, "field 'noContext'");
    view = finder.findRequiredView(source, R.id.news_subscription_title1_linears, "field 'news_subscription_title1_linears'");
    target.news_subscription_title1_linears = finder.castView(view, R.id.news_subscription_title1_linears, "field 'news_subscription_title1_linears'");
    view = finder.findRequiredView(source, R.id.mainProgressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.mainProgressBar, "field 'progressBar'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends SubscriptionFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, which shows a doubled unbind call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference both marks the bindings cleared and stops the unbinder from holding
      // the fragment.
      target = null;
    }

    /**
     * Clears the fields in the same order bind set them; a subclass override should call this and
     * then clear its own fields.
     */
    protected void unbind(T target) {
      target.notify_view_text = null;
      target.mSubscripte = null;
      target.detail_loading = null;
      target.mBack = null;
      target.mTitle = null;
      target.notify_view = null;
      target.noContext = null;
      target.news_subscription_title1_linears = null;
      target.progressBar = null;
    }
  }
}
