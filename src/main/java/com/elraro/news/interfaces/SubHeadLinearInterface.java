/*
 * Two-method contract: a boolean getter, getSubStatus, and a no-argument updateSubHead call.
 */
package com.elraro.news.interfaces;

public interface SubHeadLinearInterface {
    boolean getSubStatus();

    void updateSubHead();
}
