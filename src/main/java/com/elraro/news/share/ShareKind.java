/*
 * Mutable pair of a share icon's resource id and a channel name; the empty constructor leaves the
 * id at 0 and the name null.
 */
package com.elraro.news.share;

public class ShareKind {
	
	private int sharePicId;
	private String shareName;
    

	public ShareKind(){}
	public ShareKind(int sharePicId, String shareName) {
		 this.sharePicId = sharePicId;
		 this.shareName = shareName;
	}

	public int getSharePicId() {
		return sharePicId;
	}
	public void setSharePicId(int sharePicId) {
		this.sharePicId = sharePicId;
	}
	public String getShareName() {
		return shareName;
	}
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}
	
}
