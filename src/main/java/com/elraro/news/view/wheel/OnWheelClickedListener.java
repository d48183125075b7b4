/*
 * Callback told which item index was clicked on a wheel.
 */
package com.elraro.news.view.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
