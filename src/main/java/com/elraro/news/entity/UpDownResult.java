package com.elraro.news.entity;

/**
 * Answer to a news up/down vote; result "0" means the vote failed.
 */
public class UpDownResult {
    private String result;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
