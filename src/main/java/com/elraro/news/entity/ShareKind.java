/*
 * Pairs a drawable resource id with a display name for one sharing option.
 */
package com.elraro.news.entity;

import com.elraro.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:分享类型
 */
public class ShareKind {
	//分享方式图片id
    private int sharePicId;
    
    //分享方式名称
	private String shareName;

	public ShareKind() {
	}
	
	public ShareKind(int sharePicId, String shareName) {
		super();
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

	/**
	 * Builds a new four-entry list on each call, and its first two entries share one drawable.
	 * This list is separate from the six entries ShareGridAdapter builds for itself.
	 */
	public static List<ShareKind> getShareKinds(){
		List<ShareKind> shareKinds=new ArrayList<ShareKind>();
		shareKinds.add(new ShareKind(R.drawable.mircromsg_grid, "微信" ));
		shareKinds.add(new ShareKind(R.drawable.mircromsg_grid,"朋友圈"));
		shareKinds.add(new ShareKind(R.drawable.sina_grid,"新浪微博"));

		shareKinds.add(new ShareKind(R.drawable.message,"短信"));
		return shareKinds;
	}

}
