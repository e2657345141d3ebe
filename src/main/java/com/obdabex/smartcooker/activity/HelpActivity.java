/*
 * Shows the help layout under the shared title bar. The left title button is made visible as a
 * back arrow that finishes the activity, and the title is set to the help string.
 */
package com.obdabex.smartcooker.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdabex.smartcooker.R;

public class HelpActivity extends BaseActivity {
    private ImageButton mBack;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        initView();
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.id_title_left_btn);
        mBack.setVisibility(View.VISIBLE);
        mBack.setBackgroundResource(R.drawable.back_arrow);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.id_title);
        mTitleView.setText(R.string.help);
    }
}
