package com.elraro.news.view.ptr;

import android.view.View;

/**
 * Exposes both a public and an internal setter for a list's empty view.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the view to be shown when the list is empty.
     *
     * @param emptyView - empty View to be used
     */
    public void setEmptyView(View emptyView);

    /**
     * Internal variant of {@link #setEmptyView(View)}.
     *
     * @param emptyView - empty View to be used
     */
    public void setEmptyViewInternal(View emptyView);

}
