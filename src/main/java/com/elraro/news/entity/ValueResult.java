package com.elraro.news.entity;

/**
 * Answer of the write-style endpoints: result "1" on success, "0" on failure, an optional value
 * and an error message.
 */
public class ValueResult {
    private String result, value, errMsg;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getErrMsg() { return errMsg; }
    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
}
