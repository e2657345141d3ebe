/*
 * Shows key/value pairs as list rows, each with a right arrow that is hidden when the adapter is
 * built disabled. Count, items and ids come straight from the list given to the constructor, and
 * rows are recycled through a ViewHolder kept as each row's tag.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.bean.PairBean;

import java.util.ArrayList;

public class DIYCmdAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<PairBean> mPairBeanList;

    /**
     * A field rather than a local, overwritten on every getView call. It only ever refers to the
     * holder of the row currently being bound.
     */
    private ViewHolder holder;
    private boolean mEnable = true;

    private static class ViewHolder {
        TextView key;
        TextView value;
        ImageView arrow;
    }

    public DIYCmdAdapter(Context context, ArrayList<PairBean> dataList,boolean enable) {
        mContext = context;
        // Keeps the caller's list itself, so items the caller adds or removes appear once the
        // adapter is notified of the change.
        mPairBeanList = dataList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEnable = enable;
    }

    @Override
    public int getCount() {
        return mPairBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPairBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids move when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.diy_block_item, parent, false);
            holder = new ViewHolder();
            holder.key = (TextView) convertView.findViewById(R.id.diy_cmd_key);
            holder.value = (TextView) convertView.findViewById(R.id.diy_cmd_value);
            holder.arrow = (ImageView) convertView.findViewById(R.id.right_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.key.setText(mPairBeanList.get(position).getKey());
        holder.value.setText(mPairBeanList.get(position).getValue());

        // Only ever hides the arrow. mEnable is set once in the constructor, so every row of one
        // adapter ends up in the same state.
        if (!mEnable) {
            holder.arrow.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
