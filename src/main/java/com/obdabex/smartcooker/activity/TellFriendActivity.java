/*
 * Offers two ways to tell a friend about the app, each launched through an ACTION_SENDTO intent.
 * The e-mail row fills in a subject and body under a mailto: URI. The SMS row fills in a body
 * under an smsto: URI. Each start is wrapped in a catch for ActivityNotFoundException, which shows
 * a one-button dialog instead of crashing when no app can take the intent.
 */
package com.obdabex.smartcooker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.view.AlertSingleButtonDialog;

/**
 * Tell some friends about the cooker by e-mail or SMS
 */
public class TellFriendActivity extends BaseActivity {

    private TextView mTitleView;
    private ImageButton mBackBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tell_friend);
        initView();
    }

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.id_title_left_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setBackgroundResource(R.drawable.back_arrow);
        // Back button, e-mail row and SMS row all report to the activity's onClick, which tells
        // them apart by view id.
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.id_title);
        mTitleView.setText(getResources().getString(R.string.tell_friend));

        RelativeLayout emailLayout = (RelativeLayout) findViewById(R.id.send_email);
        emailLayout.setOnClickListener(this);
        RelativeLayout smsLayout = (RelativeLayout) findViewById(R.id.send_sms);
        smsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_title_left_btn:
                finish();
                break;
            case R.id.send_email:
                // ACTION_SENDTO with a bare mailto: URI matches only e-mail handlers, not every
                // app that can share text, and leaves the recipient for the user to enter.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                String uriText = "mailto:";
                Uri uri = Uri.parse(uriText);
                sendIntent.setData(uri);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Very nice app.");
                sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.tell_friend_mail));
                try{
                    startActivity(sendIntent);
                }catch(ActivityNotFoundException e){
                    // Reached when no installed app handles mailto:; the dialog has only an OK
                    // button and no listener.
                    AlertSingleButtonDialog alertDialog = new AlertSingleButtonDialog(this,
                            getString(R.string.email_not_configured),getString(R.string.ok),null);
                    alertDialog.show();
                }

                break;
            case R.id.send_sms:
                SmsManager.getDefault();
                String smsText = getString(R.string.tell_friend_sms);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // An smsto: URI with no number lets the user pick the recipient in the messaging
                // app.
                intent.setData(Uri.parse("smsto:"));
                // "sms_body" is the extra key that messaging apps read for prefilled text.
                intent.putExtra("sms_body",smsText);
                try{
                    startActivity(intent);
                }catch(ActivityNotFoundException e){
                    // No messaging app, as on a Wi-Fi-only tablet: said as the e-mail path says it.
                    new AlertSingleButtonDialog(this, getString(R.string.sms_not_available), getString(R.string.ok), null).show();
                }
                break;
        }
    }
}
