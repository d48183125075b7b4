package com.elraro.news.ui;

import com.elraro.news.view.VideoPlayView;

/**
 * setPlayView passes in a VideoPlayView, and removeAllViews asks the implementer to clear its
 * views.
 */
public interface IVideoCallback {
	void setPlayView(VideoPlayView view);

	void removeAllViews();
}
