/*
 * Feeds a grid of share channels. Each entry of the supplied type list becomes one cell showing
 * that channel's icon and Chinese name, looked up from two maps filled in the constructor. getView
 * tags each cell with its type string so that a click handler can read back which channel was
 * chosen.
 */
package com.elraro.news.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter {
	private HashMap<String, Integer> residMap = new HashMap<String, Integer>(); // 存放分享渠道图片
	private HashMap<String, String> nameMap = new HashMap<String, String>(); // 存放分享渠道名
	private Context context;
	ArrayList<String> typeList;
	List<ShareKind> shareKinds;

	/**
	 * Both maps must hold every type string that appears in typeList; getView unboxes the icon id,
	 * so a type with no icon entry throws there.
	 */
	public ShareGridAdapter(Context context,ArrayList<String> typeList) {
		this.context = context;
		this.typeList=typeList;
		residMap.put("Wechat", R.drawable.mircromsg_grid);
		residMap.put("QZone", R.drawable.qzone_grid);
		residMap.put("TencentWeibo", R.drawable.tx_blog_grid);
		residMap.put("SinaWeibo", R.drawable.sina_grid);
		residMap.put("Renren", R.drawable.renren_grid);
		residMap.put("WechatMoments", R.drawable.friend);
		residMap.put("QQ", R.drawable.qq);
		residMap.put("sms", R.drawable.message);

		nameMap.put("Wechat", "微信");
		nameMap.put("QZone", "qq空间");
		nameMap.put("TencentWeibo", "腾讯微博");
		nameMap.put("SinaWeibo", "新浪微博");
		nameMap.put("Renren", "人人网");
		nameMap.put("WechatMoments", "朋友圈");
		nameMap.put("QQ", "qq好友");
		nameMap.put("sms", "短信");

	}

	@Override
	public int getCount() {
		// One cell per type string, in list order.
		return this.typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String type=typeList.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.share_grid_item, null);
		ImageView shareImg = (ImageView) view.findViewById(R.id.shareImg);
		TextView shareName = (TextView) view.findViewById(R.id.shareName);
		shareImg.setBackgroundResource(residMap.get(type));
		shareName.setText(nameMap.get(type));
		// The tag is the raw type string, for example "QZone", which ShareGridDialog passes on to
		// ShareUtil as the channel name.
		view.setTag(type);
		return view;
	}
}
