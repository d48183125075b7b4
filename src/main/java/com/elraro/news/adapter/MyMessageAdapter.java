/*
 * Lists comment items for MyMessageActivity, showing either the plain comment text or a
 * nickname-plus-reply line depending on the activity's type, with a link line that opens the
 * commented item. MyMessageViewCreator builds and binds the rows and reaches back to the adapter
 * for the delete listener, so the constructor links the two right after super. In the activity's
 * delete mode each row shows a checkbox whose state is written into the item's delete flag, and
 * every change calls the listener's selectCount. goDetailActivity decodes an item's rid and type
 * strings to pick the detail screen.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.interfaces.OnDeleteSelectListener;
import com.elraro.news.ui.MyMessageActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.ui.NewsDetailSwitchActivity;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.view.MyRelativeLayout;

import java.util.List;

public class MyMessageAdapter extends MyBaseAdapter<NewsCommentsInfo, MyMessageAdapter.ViewHolder> {
    private OnDeleteSelectListener deleteSelectListener;
    private boolean enable;

    public MyMessageAdapter(Context c, List data) {
        // The creator is built before this adapter exists, so the next statement links it back,
        // and until then its adapter field is null.
        super(data, new MyMessageViewCreator(c));
        ((MyMessageViewCreator) mViewCreator).setAdapter(this);
    }

    public void addOnDeleteSelectListener(OnDeleteSelectListener onDeleteSelectListener) {
        this.deleteSelectListener = onDeleteSelectListener;
    }

    public OnDeleteSelectListener getOnDeleteSelectListener() {
        return deleteSelectListener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Reports the setEnable flag to the ListView as whether all rows are enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return enable;
    }

    /**
     * Both strings must split on '=' into exactly two parts, or nothing opens: type gives the kind
     * and upload flag, and rid gives the id and index. For example type "4=0" with rid "123=5"
     * starts NewsDetailActivity with id 123, index 5, upload flag 0 and the video marker. "3="
     * splits into one part and returns.
     */
    public static void goDetailActivity(Context c, String rid, String type) {
        String[] typeStrs = type.split("=");

        if (typeStrs == null || typeStrs.length != 2) {
            return;
        }


        String[] ridStrs = rid.split("=");

        if (ridStrs == null || ridStrs.length != 2) {
            return;
        }

        String kind = typeStrs[0];
        String is2bupload = typeStrs[1];

        String id = ridStrs[0];
        String index = ridStrs[1];

        // Kinds other than 5 and 6 parse the second type part with Integer.parseInt, which throws
        // on non-numeric text.
        if ("2".equals(kind)) {
            ListItemInfo listItemInfo = new ListItemInfo();
            listItemInfo.setId(id);
            listItemInfo.setIs2bupload(Integer.parseInt(is2bupload));
            listItemInfo.setIndex(index);
            Intent intent = new Intent(c, NewsDetailSwitchActivity.class);
            intent.putExtra("newsInfo", listItemInfo);
            c.startActivity(intent);
        } else if ("5".equals(kind) || "6".equals(kind)) {//段子
            JokeInfo jokeInfo = new JokeInfo();
            jokeInfo.setId(id);
            if ("6".equals(kind)) {
                jokeInfo.setVideourl("video");
            }
            Intent intent = new Intent(c, NewsDetailActivity.class);
            intent.putExtra("jokeInfo", jokeInfo);
            c.startActivity(intent);
        } else {
            ListItemInfo listItemInfo = new ListItemInfo();
            listItemInfo.setId(id);
            listItemInfo.setIs2bupload(Integer.parseInt(is2bupload));
            listItemInfo.setIndex(index);
            if ("4".equals(kind)) {//视频
                listItemInfo.setVideoDecodUrl("video");
            }
            Intent intent = new Intent(c, NewsDetailActivity.class);
            intent.putExtra("newsInfo", listItemInfo);
            c.startActivity(intent);
        }
    }

    static class MyMessageViewCreator implements ViewCreator<NewsCommentsInfo, ViewHolder> {
        private MyMessageActivity activity;

        private int screenWidth;
        private MyMessageAdapter adapter;
        private LayoutInflater mInflater;
        private boolean ignoreChange;

        public MyMessageViewCreator(Context context) {
            // The context must be a MyMessageActivity, and the cast fails for any other context.
            this.activity = (MyMessageActivity) context;
            this.mInflater = LayoutInflater.from(context);
            screenWidth = ScreenUtil.getScreenWidth(context);
        }

        @Override
        public ViewHolder createHolder(int position, ViewGroup parent) {
            // The row is a delete container that already holds the checkbox and item_container,
            // and the message layout is inflated into that container afterwards.
            ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.item_delete_contaner, parent, false);
            final ViewHolder vh = new ViewHolder(rootView);
            mInflater.inflate(R.layout.item_my_message, vh.container, true);

            ViewGroup.LayoutParams layoutParams = vh.container.getLayoutParams();
            // The container is fixed to the full screen width by changing its layout params in
            // place before the row is laid out.
            layoutParams.width = screenWidth;

            // These two views come from the message layout inflated above, so they are looked up
            // here rather than in the ViewHolder constructor, which runs before that inflate.
            vh.contentText = (TextView) rootView.findViewById(R.id.content_text);
            vh.articleText = (TextView) rootView.findViewById(R.id.article_text);
            return vh;
        }

        @Override
        public void bindData(int position, ViewHolder vh, final NewsCommentsInfo data) {
            String content = data.getContent();
            if (activity.getType().equals(MyMessageActivity.TYPE_MY_COMMENT)) {
                vh.contentText.setText(content);
            } else {//回复我的评论
                String nickName = data.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    String relay = "  回复了你:  ";
                    SpannableStringBuilder builder = new SpannableStringBuilder(nickName + relay + content);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan
                            (activity.getResources().getColor(R.color.list_divider_color));
                    // The span covers only the relay text: for nickname "Bob" it runs from 3 to
                    // 12, which are the 9 characters between the name and the content.
                    builder.setSpan(greenSpan, nickName.length(), nickName.length() + relay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.contentText.setText(builder);
                } else {
                    vh.contentText.setText(content);
                }
            }

            // Clearing the text as well as hiding the view matters because rows are reused.
            if (TextUtils.isEmpty(data.getDescription())) {
                vh.articleText.setVisibility(View.GONE);
                vh.articleText.setText("");
            } else {
                vh.articleText.setVisibility(View.VISIBLE);
                vh.articleText.setText(data.getDescription());
            }

            final String rid = data.getRid();
            final String type = data.getType();
            // A fresh listener per bind captures this item's rid and type, replacing the one left
            // by the row's previous item.
            vh.articleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetailActivity(activity, rid, type);
                }
            });

            if (activity.isDeleteMode()) {
                ((View) vh.checkBox.getParent()).setVisibility(View.VISIBLE);
                vh.container.setInterceptChild(true);

                // The listener from the previous bind is still attached here. This flag stops it
                // from writing this item's checked state into its own, older item. It is one field
                // shared by all rows.
                ignoreChange = true;
                vh.checkBox.setChecked(data.isFavDelete());
                ignoreChange = false;

                vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!ignoreChange) {
                            data.setFavDelete(isChecked);
                        }
                        // selectCount runs on every change, including the ignored one caused by
                        // setChecked above.
                        if (adapter.getOnDeleteSelectListener() != null) {
                            adapter.getOnDeleteSelectListener().selectCount();
                        }
                    }
                });
            } else {
                vh.container.setInterceptChild(false);
                ((View) vh.checkBox.getParent()).setVisibility(View.GONE);
            }
        }

        public void setAdapter(MyMessageAdapter adapter) {
            this.adapter = adapter;
        }
    }

    static class ViewHolder extends MyBaseAdapter.ViewHolder {
        private TextView contentText, articleText;
        private MyRelativeLayout container;
        private CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (MyRelativeLayout) itemView.findViewById(R.id.item_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
