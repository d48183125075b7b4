// Stand-in for Baidu native ads' NativeErrorCode: why an ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
	LOAD_AD_FAILED
}
