/*
 * Click callback that reports the clicked View and its list position.
 */
package com.elraro.news.interfaces;

import android.view.View;

public interface OnItemEventListern {
    void onItemClick(View v, int position);
}
