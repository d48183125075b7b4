package com.elraro.news.ui;

import com.elraro.news.view.AliVideoPlayView;

/**
 * setPlayView passes in an AliVideoPlayView, and removeAllViews asks the implementer to clear its
 * views.
 */
public interface IVideoCallback {
	void setPlayView(AliVideoPlayView view);

	void removeAllViews();
}
