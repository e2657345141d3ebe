/*
 * Settings screen for elevation adjustment. One switch turns adjustment on, and a second chooses
 * between a GPS altitude reading and a manually typed elevation. The isOpenElevation, isOpenGps,
 * elevation and altitude fields and the openGps and stopGps methods are inherited from
 * BaseActivity. initElevation is called before initView, which reads those fields to set the
 * switches, the visible rows and the shown values. The back arrow and the hardware back key both
 * go through saveData, which stores the three settings in preferences and returns the adjustment
 * flag as the result.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.ConstantDef;

public class ElevationActivity extends BaseActivity{
    private ImageView mBack;
    private CheckBox mAdjustmentBox;
    private CheckBox mGpsBox;
    private LinearLayout mGpsLayout;
    private LinearLayout mEditLayout;
    private EditText mEditText;
    private LinearLayout mGpsValueLayout;
    private TextView mGpsValueView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevation);
        // initView reads the inherited settings, so initElevation is called first.
        initElevation();
        initView();
    }
    
    
    private void initView() {
        mBack = (ImageView) findViewById(R.id.elevation_back_btn);
        mBack.setOnClickListener(this);
        mAdjustmentBox = (CheckBox) findViewById(R.id.elevation_adjustment_switch);
        mGpsBox = (CheckBox) findViewById(R.id.elevation_gps_switch);
        mGpsLayout = (LinearLayout) findViewById(R.id.evevation_gps_layout);
        mEditLayout = (LinearLayout) findViewById(R.id.evevation_edit_layout);
        mEditText = (EditText) findViewById(R.id.elevation_edit);
        mGpsValueLayout = (LinearLayout) findViewById(R.id.evevation_gps_value_layout);
        mGpsValueView = (TextView) findViewById(R.id.evevation_gps_value);
        
        // When on, shows the GPS row and exactly one of the GPS value row or the edit box, chosen
        // by isOpenGps. When off, hides all three with INVISIBLE, so they keep their layout space.
        mAdjustmentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v("lss", "mAdjustmentBox  "+isChecked);
                isOpenElevation = isChecked;
                if(isChecked) {
                    mGpsLayout.setVisibility(View.VISIBLE);
                    if(isOpenGps) {
                        mGpsValueLayout.setVisibility(View.VISIBLE);
                        mEditLayout.setVisibility(View.GONE);
                    } else {
                        mGpsValueLayout.setVisibility(View.GONE);
                        mEditLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mGpsLayout.setVisibility(View.INVISIBLE);
                    mEditLayout.setVisibility(View.INVISIBLE);
                    mGpsValueLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Swaps the GPS value row and the edit box, then calls openGps on the value view followed
        // by stopGps.
        mGpsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenGps = isChecked;
                Log.v("lss", "mGpsBox  "+isChecked);
                if(isChecked) {
                    mGpsValueLayout.setVisibility(View.VISIBLE);
                    mEditLayout.setVisibility(View.GONE);
                } else {
                    mGpsValueLayout.setVisibility(View.GONE);
                    mEditLayout.setVisibility(View.VISIBLE);
                }
                openGps(mGpsValueView);
                stopGps();
            }
        });
        // An elevation of 0 or less leaves the box empty, and saveData turns an empty box back
        // into 0.
        if(elevation > 0) {
            mEditText.setText(String.valueOf(elevation));
        } 
        if(isOpenGps) {
            mGpsValueLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
            // The listeners are attached above, so a setChecked that changes a box's state also
            // runs its listener, including openGps/stopGps for the GPS box.
            mGpsBox.setChecked(true);
        } else {
            mGpsValueLayout.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.VISIBLE); 
            mGpsBox.setChecked(false);
        }
       
        if(isOpenElevation) {
            mAdjustmentBox.setChecked(true);
        } else {
            // An unchecked box doesn't fire its listener here, so the three rows are hidden
            // explicitly.
            mAdjustmentBox.setChecked(false);
            mGpsLayout.setVisibility(View.INVISIBLE);
            mEditLayout.setVisibility(View.INVISIBLE);
            mGpsValueLayout.setVisibility(View.INVISIBLE);
        }
        if(altitude > 0) {
            // Shown truncated to an int, e.g. 123.7 is shown as "123".
            mGpsValueView.setText(String.valueOf((int)altitude));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.elevation_back_btn: {
                saveData();
                break;
            }
        }
    }
    
    private void saveData() {
        // An empty box is stored as 0; any other text is parsed as an int.
        if(TextUtils.isEmpty(mEditText.getText())) {
            elevation = 0;
        } else {
            elevation = Integer.valueOf(mEditText.getText().toString());
        }
        // All three values are persisted under ConstantDef keys, but only the adjustment flag goes
        // into the result intent.
        PreferencesUtils.putBoolean(this, ConstantDef.SETTING_ISOPENELEVATION, isOpenElevation);
        PreferencesUtils.putBoolean(this, ConstantDef.SETTING_ISOPENGPS, isOpenGps);
        PreferencesUtils.putInt(this, ConstantDef.SETTING_ELEVATION, elevation);
        Intent intent = new Intent();
        intent.putExtra(ConstantDef.SETTING_ISOPENELEVATION, isOpenElevation);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through saveData, which finishes the activity itself, instead of
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveData();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
