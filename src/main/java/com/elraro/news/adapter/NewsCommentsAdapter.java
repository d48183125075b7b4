/*
 * Feeds a ListView of news comments. getView reuses rows through a tagged holder, hides the reply
 * button on the current user's own comments, and wires that button to open AffirmComments for the
 * comment. initData then fills the avatar, name, time and text, with fallbacks for empty values
 * and a coloured prefix when the comment replies to someone. getShowTime parses and reformats each
 * time before CommentsDataFormatUtil turns it into display text.
 */
package com.elraro.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.ui.AffirmComments;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.CircleImageView;
import com.elraro.news.util.CommentsDataFormatUtil;
import com.elraro.news.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsCommentsAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    ArrayList<NewsCommentsInfo> newsCommentsList;
    private NewsCommentsInfo newsCommentsInfo;
    private String newsTitle;

    public NewsCommentsAdapter(Activity activity, ArrayList<NewsCommentsInfo> newsCommentsInfo, String
            title) {
        this.activity = activity;
        this.newsCommentsList = newsCommentsInfo;
        inflater = LayoutInflater.from(activity);
        this.newsTitle = title;
    }

    @Override
    public int getCount() {
        return newsCommentsList == null ? 0 : newsCommentsList.size();
    }

    @Override
    public NewsCommentsInfo getItem(final int position) {
        // An empty or null list yields null instead of an index error, but a position past the end
        // of a non-empty list still throws.
        if (newsCommentsList == null || newsCommentsList.size() == 0) {
            return null;
        }

        return newsCommentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    Activity activity;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHodler viewHodler;
        // A new row stores its holder as the view tag, and a recycled row gets it back from the
        // tag, skipping the view lookups.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = LayoutInflater.from(activity).inflate(R.layout.comment_list_item, null);
            viewHodler.comment_users_image = (CircleImageView) convertView.findViewById(R.id
                    .comment_users_image);
            viewHodler.users_names = (TextView) convertView.findViewById(R.id.users_names);
            viewHodler.comment_datatime = (TextView) convertView.findViewById(R.id
                    .comment_datatime);
            viewHodler.users_comment = (TextView) convertView.findViewById(R.id.users_comment);
            viewHodler.comment_reply = (TextView) convertView.findViewById(R.id.comment_reply);
            convertView.setTag(viewHodler);

        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        String userId = UserUtils.getUserId(activity);
        // The reply button is hidden only when a user id is stored and it equals the comment's
        // author.
        if (!TextUtils.isEmpty(userId) && userId.equals(getItem(position).getUserId())) {
            viewHodler.comment_reply.setVisibility(View.GONE);
        } else {
            viewHodler.comment_reply.setVisibility(View.VISIBLE);
        }

        viewHodler.comment_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time from the captured position, not taken
                // from the shared newsCommentsInfo field.
                NewsCommentsInfo newsCommentsInfo = getItem(position);

                String rid = newsCommentsInfo.getRid();
                String index = "";

                // A rid like "88=3" becomes id "88" and index "3". Any rid that does not split
                // into exactly two parts is passed whole with an empty index.
                if (!TextUtils.isEmpty(rid)) {
                    String[] split = rid.split("=");
                    if (split.length == 2) {
                        rid = split[0];
                        index = split[1];
                    }
                }

                // The comment's description is used as the title when present, and otherwise the
                // title given to the constructor is used.
                String title = newsCommentsInfo.getDescription();
                if (TextUtils.isEmpty(title)) {
                    title = newsTitle;
                }

                AffirmComments.actionStart(activity, rid, index, newsCommentsInfo.getType(),
                        newsCommentsInfo.getUserId(), title, newsCommentsInfo.getNickName());
            }
        });

        initData(viewHodler, position);
        return convertView;
    }

    private void initData(final ViewHodler viewHodler, int postion) {
        // Every bind overwrites this field, so it holds only the item of the row bound most
        // recently.
        newsCommentsInfo = newsCommentsList.get(postion);
        if (newsCommentsInfo != null) {
            // With a photo URL the avatar loads asynchronously with list_dltx as placeholder.
            // Without one a fixed icon is set, so a recycled row drops the old avatar.
            if (!TextUtils.isEmpty(newsCommentsInfo.getPhoto())) {
                AsynImageLoader.showImageAsyn(viewHodler.comment_users_image, newsCommentsInfo.getPhoto(), R
                        .drawable.list_dltx);
            } else {
                viewHodler.comment_users_image.setImageResource(R.drawable.nav_menu_comm);
            }


            if (!TextUtils.isEmpty(newsCommentsInfo.getNickName())) {
                viewHodler.users_names.setText(newsCommentsInfo.getNickName());
            } else {
                viewHodler.users_names.setText("网友");
            }

            // Cleared first so a recycled row shows no stale time when the date is empty or fails
            // to parse.
            viewHodler.comment_datatime.setText("");
            if (!TextUtils.isEmpty(newsCommentsInfo.getDate())) {
                getShowTime(newsCommentsInfo.getDate(), viewHodler);
            }

            viewHodler.users_comment.setText("");

            String content = newsCommentsInfo.getContent();
            if (!TextUtils.isEmpty(content)) {
                String userTo = newsCommentsInfo.getUserTo();
                if (TextUtils.isEmpty(userTo)) {
                    viewHodler.users_comment.setText(newsCommentsInfo.getContent());
                } else {
                    // Only the prefix naming the replied-to user is coloured, from 0 to its
                    // length, and the content follows uncoloured.
                    String relay = "回复  " + userTo + "：";
                    SpannableStringBuilder builder = new SpannableStringBuilder(relay + content);
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan
                            (viewHodler.users_comment.getResources().getColor(R.color.list_divider_color));
                    builder.setSpan(greenSpan, 0, relay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHodler.users_comment.setText(builder);
                }
            }

        }
    }

    @SuppressLint("SimpleDateFormat")
    public void getShowTime(String date, final ViewHodler viewHodler) {
        // Input must match this pattern, with Z taking an offset such as +0800, and the output is
        // shown in the device's default time zone. On a parse error the exception is printed and
        // the time text stays empty.
        String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        String format_out = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            Date time = sdf.parse(date);
            SimpleDateFormat sdf1 = new SimpleDateFormat(format_out);
            viewHodler.comment_datatime.setText(CommentsDataFormatUtil.getFormat(sdf1.format(time).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ViewHodler {
        CircleImageView comment_users_image;
        TextView users_names;
        TextView users_comment;
        TextView comment_datatime;
        TextView comment_reply;
    }

    /**
     * Replaces the list reference rather than copying the list, then redraws all rows.
     */
    public void resetDataNotify(ArrayList<NewsCommentsInfo> entity) {
        this.newsCommentsList = entity;
        notifyDataSetChanged();
    }
}
