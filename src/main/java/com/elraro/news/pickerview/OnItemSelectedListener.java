package com.elraro.news.pickerview;

/**
 * Listener for selecting event on picker.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
