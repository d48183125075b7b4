/*
 * Declares the two ways a caller can set a list's empty view.
 */
package com.elraro.news.ptr;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
