/*
 * Base loader that records when loading starts and forces a fresh background load every time it is
 * started, instead of reusing a delivered result.
 */
package com.elraro.news.async;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {
	
	public static final long DUMMY_TASK_DURATION_TIME = 0L;

	public long mStartTaskTime;

	public long mEndTaskTime;
	
	public BaseAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		mStartTaskTime = System.currentTimeMillis();
		forceLoad();
	}

}
