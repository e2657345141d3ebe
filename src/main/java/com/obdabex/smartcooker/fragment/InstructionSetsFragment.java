/*
 * Lists the command names from the diy_commands string array and reports the tapped one to the
 * host activity, held in the inherited activity field. A tap passes its row index to
 * setInstructionType and then calls addOrReplaceFragment(1), so each index corresponds to the
 * array order. The title-bar back button and onBackPressed both finish the host activity, and
 * every use of activity is skipped when it is null.
 */
package com.obdabex.smartcooker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;

public class InstructionSetsFragment extends CommonFragment {


    private ListView cmd_list;
    private ImageButton mBack;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.commands, null);
        // The order of this array fixes the index each row later sends as the instruction type, so
        // reordering it changes what each row sends.
        String[] mTitles = getResources().getStringArray(R.array.diy_commands);
        cmd_list = (ListView) rootView.findViewById(R.id.cmd_list);
        cmd_list.setAdapter(new CommandAdapter(getActivity(), mTitles));
        cmd_list.setOnItemClickListener(listener);

        mBack = (ImageButton) rootView.findViewById(R.id.id_title_left_btn);
        mBack.setVisibility(View.VISIBLE);
        mBack.setBackgroundResource(R.drawable.back_arrow);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }

            }
        });

        TextView mTitle = (TextView) rootView.findViewById(R.id.id_title);
        mTitle.setText("Commands");

        return rootView;
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
            // index is the row position, which equals the position of the title in mTitles.
            if (activity != null) {
                activity.setInstructionType(index);
                activity.addOrReplaceFragment(1);
            }
        }
    };

    /**
     * Adapter over a fixed string array: getItem returns the string, getItemId returns the
     * position, and getView reuses recycled rows through a ViewHolder kept in each row's tag.
     */
    private class CommandAdapter extends BaseAdapter {
        private String[] dataList;
        private LayoutInflater mInflater;
        private Context mContext;
        /**
         * Overwritten on every getView call and used only within that call.
         */
        private ViewHolder holder;

        public CommandAdapter(Context context, String[] arrCategory) {
            this.mContext = context;
            this.dataList = arrCategory;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return dataList.length;
        }

        @Override
        public Object getItem(int position) {

            return dataList[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets its holder attached as a tag, and a recycled row gets it back from
            // the tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.commands_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.cmd_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(dataList[position]);
            return convertView;
        }

        private class ViewHolder {
            TextView title;
        }
    }


    @Override
    public void onBackPressed() {
        // Back press closes the whole host activity instead of returning to an earlier fragment.
        if (activity != null) {
            activity.finish();
        }
    }


}
