/*
 * Listener with one no-argument callback, selectCount, that returns nothing.
 */
package com.elraro.news.interfaces;

public interface OnDeleteSelectListener{
    void selectCount();
}
