/*
 * Callback interface with one no-argument method, unloginCoin, returning nothing.
 */
package com.elraro.news.interfaces;

public interface DialogParmCall {
    void unloginCoin();
}
