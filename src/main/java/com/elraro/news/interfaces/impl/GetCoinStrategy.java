/*
 * Strategy contract with a single no-argument method, getCoinShare, returning nothing.
 */
package com.elraro.news.interfaces.impl;

public interface GetCoinStrategy {
    void getCoinShare();
}
