/*
 * Binds comment records to list rows showing avatar, nickname, text and time. Each row's child
 * views are looked up once and kept in a Holder stored as the row's tag, so recycled rows skip the
 * lookups.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.bean.JsonBeanComment;
import com.obdabex.smartcooker.view.widget.AsyncImageView;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<JsonBeanComment.Message.Comment>{
    private LayoutInflater mInflater;
    private static class Holder {
        public AsyncImageView avatar;
        public TextView nickname;
        public TextView comment;
        public TextView time;

    }

    public CommentAdapter(Context context, List<JsonBeanComment.Message.Comment> objects) {
        super(context, R.layout.comment_item, objects);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means a fresh row, which gets its own Holder. Otherwise the row is
        // being reused and its tag is already a Holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_item, parent, false);
            holder = new Holder();
            holder.avatar = (AsyncImageView) convertView.findViewById(R.id.comment_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.comment_name);
            holder.comment = (TextView) convertView.findViewById(R.id.comment_comment);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Set on every bind before setPath, so a reused row starts from the male placeholder
        // before the new avatar path is applied.
        holder.avatar.setDefaultImageResource(R.drawable.my_avatar_male);
        // Reads the comment's public fields directly. getItem is called once per field against the
        // list given to the constructor.
        holder.avatar.setPath(getItem(position).avatar);
        holder.nickname.setText(getItem(position).username);
        holder.comment.setText(getItem(position).comment);
        holder.time.setText(getItem(position).time);
        return convertView;
    }
}
