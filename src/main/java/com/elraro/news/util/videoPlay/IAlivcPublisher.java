/*
 * Contract for a publisher that takes parameter maps and a preview Surface, with init, prepare,
 * start, stop and destroy calls that each return an int.
 */
package com.elraro.news.util.videoPlay;

import android.view.Surface;

import java.util.Map;

public interface IAlivcPublisher {
    int init(Map<String, String> param);

    int prepare(Surface preview, Map<String, String> param);

    int start(String param);

    int stop();

    int destroy();
}
