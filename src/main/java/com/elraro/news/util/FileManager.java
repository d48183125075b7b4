/*
 * Builds cache directory paths for images, URLs and APKs under UtilTools.getRootFilePath, adding
 * "android/data/" when an SD card is present. For example, with root "R/" and a card, the image
 * path is "R/android/data/com.elraro.news/cache/img/". Each path ends with "/", so a file name can
 * be appended directly.
 */
package com.elraro.news.util;

public class FileManager {


    public static String getSaveImgFilePath() {
        return UtilTools.hasSDCard() ? UtilTools.getRootFilePath()
                + "android/data/com.elraro.news/cache/img/"
                : UtilTools.getRootFilePath() + "com.elraro.news/cache/img/";
    }
    public static String getSaveUrlFilePath() {
        return UtilTools.hasSDCard() ? UtilTools.getRootFilePath()
                + "android/data/com.elraro.news/cache/url/"
                : UtilTools.getRootFilePath() + "com.elraro.news/cache/url/";
    }
    public static String getSaveApkFilePath() {
        return UtilTools.hasSDCard() ? UtilTools.getRootFilePath()
                + "android/data/com.elraro.news/cache/apk/"
                : UtilTools.getRootFilePath() + "com.elraro.news/cache/apk/";
    }
}
