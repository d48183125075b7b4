/*
 * Callback that receives an int status and returns an int.
 */
package com.elraro.news.util.videoPlay;

public interface StatusListener {
    int notifyStatus(int status);
}
