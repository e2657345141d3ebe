/*
 * Binds cooking steps to draggable rows and marks every step up to a given index as done. canEdit
 * switches rows between an edit look (delete button, drag handle, no description) and a normal
 * look (description shown, arrow). Both public fields are read on each getView, so the caller
 * changes them and then refreshes the adapter.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.bean.DIYMethod;

import java.util.List;

public class DragListAdapter extends ArrayAdapter<DIYMethod> {
    private static final String TAG = DragListAdapter.class.getSimpleName();
    public boolean canEdit = false;
    private LayoutInflater mInflater;

    /**
     * Index of the last finished step, where -1 means none. Set by the caller from outside.
     */
    public int step = -1;

    private static class Holder {
        public ImageView done_btn;
        public ImageView del_btn;
        public ImageView drag_btn;
        public TextView title;
        public TextView subtitle;
        public TextView describe;
    }

    public DragListAdapter(Context context, List<DIYMethod> values) {
        super(context, R.layout.drag_list_handler, values);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflates the same layout resource that was passed to super, so every row created
            // here has the ids looked up below.
            convertView = mInflater.inflate(R.layout.drag_list_handler, parent, false);
            holder = new Holder();
            holder.done_btn = (ImageView) convertView.findViewById(R.id.id_done);
            holder.del_btn = (ImageView) convertView.findViewById(R.id.click_remove);
            holder.title = (TextView) convertView.findViewById(R.id.drag_list_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.drag_list_item_subtitle);
            holder.describe = (TextView) convertView.findViewById(R.id.drag_list_item_describe);
            holder.drag_btn = (ImageView) convertView.findViewById(R.id.drag_handle);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // Edit mode hides the description with GONE, removing its space. Each branch sets all
        // three affected views, so a reused row never keeps the other mode's state.
        if (canEdit) {
            holder.del_btn.setVisibility(View.VISIBLE);
            holder.describe.setVisibility(View.GONE);
            holder.drag_btn.setBackgroundResource(R.drawable.list_drag);
        }else {
            holder.del_btn.setVisibility(View.GONE);
            holder.describe.setVisibility(View.VISIBLE);
            holder.drag_btn.setBackgroundResource(R.drawable.more_arrow);
        }

        // Inclusive comparison, so the step at index step itself counts as done. With step -1, no
        // position qualifies. A reused row hides the mark of the step it showed before.
        if (position <= step)
            holder.done_btn.setVisibility(View.VISIBLE);
        else
            holder.done_btn.setVisibility(View.INVISIBLE);

        holder.title.setText(getItem(position).getTitle());
        holder.subtitle.setText(getItem(position).getSubTitle());
        holder.describe.setText(getItem(position).getDescribe());

        // Logs the title on every bind under a fixed tag. This runs each time a row scrolls into
        // view.
        Log.v("lss","getItem(position).getTitle()  " +getItem(position).getTitle());

        return convertView;
    }
}
