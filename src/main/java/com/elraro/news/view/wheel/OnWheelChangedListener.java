/*
 * Callback told of a wheel's value change, with old and new values.
 */
package com.elraro.news.view.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
