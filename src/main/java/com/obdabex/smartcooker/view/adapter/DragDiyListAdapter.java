/*
 * Binds cooking steps to draggable rows, switching between an edit look (delete button and drag
 * handle) and a normal look (time columns and an arrow). For the step titled "Hold the pressure",
 * an adjusted time is computed from a height. That height is a GPS altitude or a fixed elevation,
 * depending on the flags passed in. Both the plain and the adjusted time are shown, with "00:00"
 * standing in for an empty value.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.bean.DIYMethod;

import java.util.List;

public class DragDiyListAdapter extends ArrayAdapter<DIYMethod> {
    private static final String TAG = DragDiyListAdapter.class.getSimpleName();
    /**
     * Public and read on every getView, so after changing it the caller must notify the adapter
     * for visible rows to switch look.
     */
    public boolean canEdit = false;
    private LayoutInflater mInflater;
    private boolean isOpenGps = true;
    /**
     * Used when isOpenGps is true. Otherwise the int elevation is used. The double is truncated to
     * an int before the 2000 threshold check.
     */
    private double altitude = 0;
    private boolean isOpenElevation = true;
    private int elevation;


    private static class Holder {
        public ImageView del_btn;
        public ImageView drag_btn;
        public TextView title;
        public TextView subtitle;
        public TextView describe;
        public TextView upland;
        public LinearLayout timeLayout;
        public LinearLayout uplandLayout;
        public LinearLayout describeLayout;
    }

    public DragDiyListAdapter(Context context, List<DIYMethod> values,boolean isOpenGps ,
                              double altitude,boolean isOpenElevation,int elevation) {
        super(context, R.layout.drag_list_handler, values);
        this.isOpenGps = isOpenGps;
        this.altitude = altitude;
        this.isOpenElevation = isOpenElevation;
        this.elevation = elevation;
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.drag_diy_list, parent, false);
            holder = new Holder();
            holder.del_btn = (ImageView) convertView.findViewById(R.id.click_remove);
            holder.title = (TextView) convertView.findViewById(R.id.drag_diy_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.drag_diy_subtitle);
            holder.describe = (TextView) convertView.findViewById(R.id.drag_diy_describe_time);
            holder.drag_btn = (ImageView) convertView.findViewById(R.id.drag_handle);
            holder.upland = (TextView) convertView.findViewById(R.id.drag_diy_upland_time);
            holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.drag_diy_time_layout);
            holder.uplandLayout = (LinearLayout) convertView.findViewById(R.id.drag_diy_upland_layout);
            holder.describeLayout = (LinearLayout) convertView.findViewById(R.id.drag_diy_describe_layout);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // Edit mode shows the delete button and hides the whole time layout. Both branches set
        // every affected view, so a recycled row never keeps the other mode's state.
        if (canEdit) {
            holder.del_btn.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.drag_btn.setBackgroundResource(R.drawable.list_drag);
        }else {
            holder.del_btn.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.drag_btn.setBackgroundResource(R.drawable.more_arrow);
        }
        String describeTime = getItem(position).getDescribe();
        // Starts equal to describeTime, and changes only when the title, elevation flag, non-empty
        // time and height above 2000 all hold.
        String uplandTime = describeTime;
        String title = getItem(position).getTitle();

        // Matches the exact English title. Any other step shows uplandTime equal to describeTime.
        if("Hold the pressure".equals(title)) {
            if (isOpenElevation) {
                if (!TextUtils.isEmpty(describeTime)) {
                    int height = 0;
                    if (isOpenGps)
                        height = (int) altitude;
                    else  height= elevation;

                    // above 2000 the hold time grows by 5% per further 1000
                    if (height > 2000) {
                        // Reads the time as first field × 60 plus second field and writes it back
                        // the same way. Without a colon, time_min stays 0 and the result is
                        // "00:00". A non-numeric field throws NumberFormatException.
                        String[] array = describeTime.split(":");
                        int time_min = 0;
                        if (array.length > 1)
                            time_min = Integer.valueOf(array[0]) * 60 + Integer.valueOf(array[1]);
                        // Example: height 3000 and "10:00" give 600 × (1 + 1000/1000 × 0.05) =
                        // 630, shown as "10:30". Fractions are truncated by the int cast.
                        int time = (int) ((1 + (height - 2000) / 1000f * 0.05) * time_min);
                        uplandTime = String.format("%02d:%02d", time / 60, time % 60);
                    }
                }
            }
        }

        // An empty or null time shows "00:00" rather than a blank field.
        if (TextUtils.isEmpty(describeTime))
            holder.describe.setText("00:00");
        else
            holder.describe.setText(describeTime);

        if (TextUtils.isEmpty(uplandTime))
            holder.upland.setText("00:00");
        else
            holder.upland.setText(uplandTime);

        holder.title.setText(title);
        holder.subtitle.setText(getItem(position).getSubTitle());

        return convertView;
    }
}
