// Stand-in for banner_lib's FadeInFadeOutTransformer: pages cross-fade in place instead of sliding.
package com.ryane.banner_lib.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeInFadeOutTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			page.setAlpha(0);
			page.setTranslationX(0);
		} else {
			page.setAlpha(1 - Math.abs(position));
			page.setTranslationX(-position * page.getWidth());
		}
	}
}
