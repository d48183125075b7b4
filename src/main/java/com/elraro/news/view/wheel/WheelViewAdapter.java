package com.elraro.news.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based adapter. getEmptyItem supplies the padding views at either end of the wheel, and
 * registered observers must be told when the item data changes.
 */
public interface WheelViewAdapter {
	    /**
	     * Gets items count
	     * @return the count of wheel items
	     */
	    public int getItemsCount();

	    /**
	     * Get a View that displays an item for specified position in data set
	     * @param index the item index
	     * @param convertView the old view to reuse if possible
	     * @param parent the parent that this view will eventually be attached to
	     * @return the item view
	     */
	    public View getItem(int index, View convertView, ViewGroup parent) ;

	    /**
	     * Get a View that displays an empty view for first or latest item in the wheel
	     * @param convertView the old view to reuse if possible
	     * @param parent the parent that this view will eventually be attached to
	     * @return the first or last view
	     */
	    public View getEmptyItem(View convertView, ViewGroup parent);
	    
	    /**
	     * Register an observer that is called when changes happen to the data used by this adapter.
	     * @param observer the object that gets notified when the data set changes.
	     */
	    public void registerDataSetObserver(DataSetObserver observer);

	    /**
	     * Unregister an observer that has previously been registered with this adapter.
	     * @param observer the object to unregister.
	     */
	    public void unregisterDataSetObserver(DataSetObserver observer);

}
