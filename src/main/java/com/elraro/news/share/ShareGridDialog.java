/*
 * Pops up a title-less share dialog whose grid lists eight channels in a fixed order. Tapping a
 * cell hands its tag (the channel type), together with the title, link and image link, to
 * ShareUtil and then closes the dialog. The cancel button or a touch outside simply closes it.
 */
package com.elraro.news.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.elraro.news.R;

import java.util.ArrayList;

public class ShareGridDialog extends Dialog {

	private Context context;
	private GridView gridView;

	String picUrl;
	String content;
	private Button cancelBtn;

	public ShareGridDialog(final Activity context,final String title,final String url,final String imageUrl) {
		super(context, R.style.shareDialogBg);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_gridview);
		setCanceledOnTouchOutside(true);
		gridView = (GridView) findViewById(R.id.myGrid);
		ArrayList<String> typeList=new ArrayList<String>();
		// The order here is the order the cells appear in, and each string must be a key in both
		// of ShareGridAdapter's maps.
		typeList.add("Wechat");typeList.add("QZone");typeList.add("TencentWeibo");typeList.add("SinaWeibo");
		typeList.add("Renren");typeList.add("WechatMoments");typeList.add("QQ");typeList.add("sms");
		gridView.setAdapter(new ShareGridAdapter(context,typeList));
		cancelBtn = (Button) findViewById(R.id.shareCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the type string that ShareGridAdapter.getView stored as the cell's tag.
				String type = String.valueOf(view.getTag());
				ShareUtil.getInstance().share(context, type, title,url,imageUrl);
				dismiss();
			}
		});
	}

	public GridView getGridView() {
		return gridView;
	}

}
