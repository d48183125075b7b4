/*
 * Feeds a grid of sharing targets, where each cell is an inflated share_grid_item showing an icon
 * and a name. getShareKinds builds a new six-entry list on every call. getCount and getView each
 * call it, so the cell count and the cell contents follow the same fixed order.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.ShareKind;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter{
    private Context context;
    
    public ShareGridAdapter(Context context) {
		this.context=context;
	}
    
	public int getCount() {
		return getShareKinds().size() ;
	}

	/**
	 * Returns null for every position, so callers go by position and getShareKinds instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShareKind shareKind = getShareKinds().get(position);  
		// Each call inflates a new cell and ignores convertView. Inflating with a null root means
		// layout_ attributes on the item's root element are not applied.
		convertView=LayoutInflater.from(context).inflate(R.layout.share_grid_item, null);
		ImageView shareImg=(ImageView) convertView.findViewById(R.id.shareImg);
		TextView shareName=(TextView) convertView.findViewById(R.id.sharePlatformName);
		shareImg.setBackgroundResource(shareKind.getSharePicId());
		shareName.setText(shareKind.getShareName());
	
		return convertView;
	}
	
	public List<ShareKind> getShareKinds(){
		List<ShareKind> shareKinds=new ArrayList<ShareKind>();
		shareKinds.add(new ShareKind(R.drawable.mircromsg_grid, "微信"));
		shareKinds.add(new ShareKind(R.drawable.friend,"朋友圈"));
		shareKinds.add(new ShareKind(R.drawable.sina_grid,"新浪微博"));

		shareKinds.add(new ShareKind(R.drawable.qq,"qq好友"));
		shareKinds.add(new ShareKind(R.drawable.qq_qzone,"qq空间"));
		shareKinds.add(new ShareKind(R.drawable.message,"短信"));
		return shareKinds;
	}

}
