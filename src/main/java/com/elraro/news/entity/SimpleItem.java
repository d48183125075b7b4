/*
 * Pairs a name with an int image value; both are set in the constructor and can be replaced
 * through the setters.
 */
package com.elraro.news.entity;

public class SimpleItem {
    private int mImg;
    private String mTvName;

    /**
     * The name comes first and the image value second, the reverse of the field order.
     */
    public SimpleItem(String name, int mImg) {
        super();
        this.mImg = mImg;
        this.mTvName = name;
    }

    public int getmImg() {
        return mImg;
    }

    public void setmImg(int mImg) {
        this.mImg = mImg;
    }

    public String getmTvName() {
        return mTvName;
    }

    public void setmTvName(String mTvName) {
        this.mTvName = mTvName;
    }

}
