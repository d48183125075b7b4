/*
 * Contract for tinting the status bar with a resource id, which implementations receive as
 * bgImage.
 */
package com.elraro.news.interfaces;

public interface ITranslucentSystemBarInterface {
    void setTranslucentStatus(int bgImage);
}
