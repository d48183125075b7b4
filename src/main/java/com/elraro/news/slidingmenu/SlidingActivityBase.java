package com.elraro.news.slidingmenu;

import android.view.View;

/**
 * Methods an activity hosting a {@link SlidingMenu} provides.
 */
public interface SlidingActivityBase {

	/**
	 * Sets the behind content view.
	 * 
	 * @param layoutResID
	 *            the new content view resource id
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * Sets the behind content view.
	 * 
	 * @param view
	 *            the new content view
	 */
	public void setBehindContentView(View view);

	/**
	 * Sets the behind content view.
	 * 
	 * @param view
	 *            the new content view
	 * @param layoutParams
	 *            the content view layout parameters
	 */
	public void setBehindContentView(View view,
			android.view.ViewGroup.LayoutParams layoutParams);

	/**
	 * Gets the {@link SlidingMenu}.
	 * 
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary (right) menu view.
	 */
	public void showSecondaryMenu();

	/**
	 * Controls whether the ActionBar slides along with the above view, or stays
	 * in place.
	 * 
	 * @param slidingActionBarEnabled
	 *            true if you want the ActionBar to slide along.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
