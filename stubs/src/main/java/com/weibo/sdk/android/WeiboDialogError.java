// Stand-in for the old Sina Weibo SDK's WeiboDialogError: a failure of the sign-in page.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
