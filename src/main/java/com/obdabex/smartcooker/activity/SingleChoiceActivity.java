/*
 * Shows a titled list of strings picked by the int TYPE extra, marks the row whose index equals
 * the CHOICE_INDEX extra, and returns the tapped row. onCreate runs initData before InitView
 * because the adapter and the title view read arrData and title, which initData fills. A tap puts
 * the tapped index back under CHOICE_INDEX with RESULT_OK and finishes. Pressing back finishes
 * without calling setResult, so the caller receives Android's default RESULT_CANCELED.
 */
package com.obdabex.smartcooker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.ConstantDef;

/**
 * Lets the user pick one item from a list and returns the chosen index
 */
public class SingleChoiceActivity extends BaseActivity{
    private ImageButton mBack;
    private ListView mChoiceList;
    private SingleChoiceAdapter mSingleChoiceAdapter;
    /**
     * Codes compared with the TYPE extra in initData. A TYPE with no matching case, such as 4,
     * falls to default and leaves arrData and title unset.
     */
    private static final int MESSAGE=0,LED=1,LEVEL=2/**HEATING LEVEL**/,PAUSEMESSAGE=3,
    PAUSEMESSAGESOUND=5;
    /**
     * Row whose icon is drawn visible. When the caller gives no CHOICE_INDEX, the default depends
     * on the menu: 1 for MESSAGE and LED, 2 for LEVEL, 3 for PAUSEMESSAGE and 0 for
     * PAUSEMESSAGESOUND.
     */
    private int mChoiceIndex;//当前选择的位置
    private String title;
    private int mType = 0;//菜单类型
    private String[] arrData;//数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_single_choice);
        initData();//初始化数据
        InitView();
    }
    private void InitView() {
        mBack = (ImageButton)findViewById(R.id.id_title_left_btn);
        mBack.setVisibility(View.VISIBLE);
        mBack.setBackgroundResource(R.drawable.back_arrow);
        // The activity itself is the click listener, so the tap is handled in onClick below.
        mBack.setOnClickListener(this);


        TextView titleView = (TextView)findViewById(R.id.id_title);
        titleView.setText(title);
        mChoiceList = (ListView)findViewById(R.id.choice_list);
        mSingleChoiceAdapter = new SingleChoiceAdapter(this, arrData);
        mChoiceList.setAdapter(mSingleChoiceAdapter);
        // Row taps go to listener, which ends the screen with the chosen index.
        mChoiceList.setOnItemClickListener(listener);

    }
    private void initData() {
        Intent intent = getIntent();
        int type;
        // A missing TYPE extra reads as 0, which opens the MESSAGE menu.
        type = intent.getIntExtra(ConstantDef.TYPE,0);
        mType = type;
        switch (type) {
            //消息通知
            case MESSAGE:
                mChoiceIndex = getIntent().getIntExtra(ConstantDef.CHOICE_INDEX, 1);
                arrData = getResources().getStringArray(R.array.diy_message_items);
                title = "Message";
                break;
            case LED://灯效设置
                mChoiceIndex = getIntent().getIntExtra(ConstantDef.CHOICE_INDEX, 1);
                arrData = getResources().getStringArray(R.array.diy_led_items);
                title = "LED";
                break;
            case LEVEL://加热档位
                // With no index passed, the heating level list starts with row 2 marked.
                mChoiceIndex = getIntent().getIntExtra(ConstantDef.CHOICE_INDEX, 2);
                arrData =  getResources().getStringArray(R.array.diy_heating_level);
                title = "Heating Level";
                break;
            case PAUSEMESSAGE:
                mChoiceIndex = getIntent().getIntExtra(ConstantDef.CHOICE_INDEX, 3);
                arrData =  getResources().getStringArray(R.array.diy_pause_message);
                title = "Message";
                break;
            case PAUSEMESSAGESOUND:
                mChoiceIndex = getIntent().getIntExtra(ConstantDef.CHOICE_INDEX, 0);
                arrData = getResources().getStringArray(R.array.diy_pause_sound);
                title = "Sound";
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every id reaches finish(), including ids other than the back button, because the back
        // case falls through into default.
        switch (v.getId()) {
            case R.id.id_title_left_btn:
            default:
                finish();
        }
    }

    /**
     * Binds the string array to rows; a row's icon is visible only when its position equals
     * mChoiceIndex.
     */
    private class SingleChoiceAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private String[] dataList;
        /**
         * Shared by all rows and reassigned on each getView call, so it only refers to the row
         * being bound at that moment.
         */
        private ViewHolder holder;

        public SingleChoiceAdapter(Context context, String[] arrCategory) {
            mContext = context;
            dataList = arrCategory;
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
            // The position doubles as the id; onItemClick uses the index and ignores the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates only when no recycled row is offered; the holder stored in the tag saves
            // repeating findViewById on reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.diy_single_choice_item, parent, false);
                holder = new ViewHolder();

                holder.tv = (TextView) convertView.findViewById(R.id.choice_tv);
                holder.imageView = (ImageView) convertView.findViewById(R.id.choice_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(dataList[position]);
            // Both branches set visibility and selection because a recycled row keeps its old
            // state; without the else, a row reused from position 2 would still show the mark at
            // position 5.
            if (position == mChoiceIndex) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setSelected(true);

            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text stays in the same
                // place whether or not a row is marked.
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.imageView.setSelected(false);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv;
            ImageView imageView;
        }
    }

    /**
     * The tapped index is returned as it is. For example, tapping the third row sends CHOICE_INDEX
     * 2 with RESULT_OK.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adview, View v, int index, long id) {
            Intent result = new Intent();
            result.putExtra(ConstantDef.CHOICE_INDEX, index);
            setResult(RESULT_OK, result);
            finish();
        }
    };
}
