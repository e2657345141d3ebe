/*
 * Hosts the app's three tabs (recipes, status, my) and ties them to the cooker connection.
 * onCreate starts the message service, loads titles and views, and copies bundled cooker data when
 * the stored version markers are stale. After 500 ms it asks the Bluetooth client to open and
 * scan, unless the connection is already in the connected state. Status updates arrive through
 * handleMessage, which forwards each one to the dashboard fragment and passes a DeviceStatus to
 * refreshStatus; that sets the title-bar icon and, for a known error code, raises a looping alarm
 * with a dialog, throttled by warningOpenTime. A receiver on "action_status" also updates the
 * icon, and onDestroy disconnects if connected, stops the service and records the last-use time.
 */
package com.obdabex.smartcooker.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.fragment.FragmentDashboard;
import com.obdabex.smartcooker.fragment.FragmentMy;
import com.obdabex.smartcooker.fragment.FragmentRecipes;
import com.obdabex.smartcooker.utils.CookerUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.utils.TimerReadService;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;
import com.obdabex.smartcooker.workstation.client.ui.UIClient;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseActivity {
    protected static final String            TAG                = "MainActivity";
    private FragmentRecipes                  mFragmentRecipes;
    private FragmentMy                       mFragmentMy;
    private FragmentDashboard                mFragmentStatus;
    /**
     * Indexed the same way as mTabs and mainTitles: 0 recipes, 1 status, 2 my. onTabClicked hides
     * and shows entries by that index.
     */
    private Fragment[]                       fragments;
    private TextView[]                       mTabs;
    /**
     * Title bar view; it is shown on tabs 0 and 1 and hidden on tab 2.
     */
    View                                     bar;

    /** 0 recipes,1 status,2 my.........also is the tab index */
    private int                              index;
    /** 0 recipes,1 status,2 my......... */
    private int                              currentTabIndex;
    private ImageButton                      searchBtn;
    private ImageButton                      showStatusBtn;
    private String[]                         mainTitles;
    private TextView                         mTitleView;
    private ProgressDialog                   mProgressDialog;

    /**
     * Created on the main thread, so its messages run there even when the copy thread in
     * startCopyCooker sends them. what 0 comes from onCreate after 500 ms; what 1 comes when the
     * cooker data copy ends.
     */
    private Handler                          OpenHandler        = new Handler() {
                                                                    @Override
                                                                    public void handleMessage(Message msg) {
                                                                        switch (msg.what) {
                                                                            case 0:
                                                                                // Skips open and scan when connStatus already equals
                                                                                // 0x2F, the same value (47) that onDestroy tests
                                                                                // before it disconnects.
                                                                                if (SettingsData.getInstance().connStatus != 0x2F) {
                                                                                    RCMessage rc = new RCMessage(
                                                                                            BluetoothClientConst.MESSAGE_BT_OPEN,
                                                                                            null);
                                                                                    // Open is queued before scan on the same service
                                                                                    // handler, so the Bluetooth client receives them in
                                                                                    // that order.
                                                                                    MessageCenterService
                                                                                            .pushMessage(rc);

                                                                                    MessageCenterService
                                                                                            .pushMessage(new RCMessage(
                                                                                                    BluetoothClientConst.MESSAGE_BT_SCAN,
                                                                                                    null));
                                                                                }

                                                                                break;
                                                                            case 1:
                                                                                // The null check guards the refresh; initFragment
                                                                                // creates this fragment during onCreate.
                                                                                if (mFragmentRecipes != null)
                                                                                    mFragmentRecipes.updateView();
                                                                                break;
                                                                            default:
                                                                                break;
                                                                        }
                                                                    };
                                                                };

    private StatusReceiver                   mReceiver;
    private AlertDialog                      dialog;
    private MediaPlayer                      mMediaPlayer;
    /**
     * Time in ms of the last "ok" or back press on the alarm dialog; the starting value 0 lets the
     * first alarm show at once.
     */
    private long                             warningOpenTime    = 0;
    /**
     * Quiet period after the alarm is acknowledged: 3 * 60 * 1000 = 180000 ms.
     */
    private int                              waitTime           = 3 * 60 * 1000;

    /**
     * Compared with the stored "version" preference; a mismatch deletes all built-in data and
     * copies it again.
     */
    private static final int                 VERSION_NO         = 2;
    /**
     * A stored "versionCode" below 30 triggers a fresh copy without deleting anything first.
     */
    private static final int                 CODE_VERSION_NO    = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartcooker);
        // Loads the notification on/off flag and its text into shared RCApplication fields before
        // any screen uses them.
        RCApplication.isOpenNotifi = PreferencesUtils.getBoolean(MainActivity.this,
                                                                 NotificationActivity.TAG_KEY);
        RCApplication.notifiMessage = PreferencesUtils
                .getString(MainActivity.this, NotificationActivity.TAG_MESSAGE);
        // The order matters: initData fills mainTitles, which initView reads, and initView creates
        // showStatusBtn, which refreshStatus and the receiver use.
        startMessageCenterService();
        initData();
        initView();
        initDataBase();
        initFragment();
        initElevation();
        /** Observe user whether openning GPS at the begining **/
        openGps(null);
        // Bluetooth open and scan are sent 500 ms later; MessageCenterService.pushMessage drops
        // messages while its static handler is still null.
        OpenHandler.sendEmptyMessageDelayed(0, 500);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads the cooker on a worker thread using whatever intent is current. onActivityResult
        // and onNewIntent replace that intent, so a later onStart reads with the settings result
        // or the new intent.
        new Thread() {
            public void run() {
                CookerUtils.startReadCooker(getIntent(), MainActivity.this);
            }
        }.start();

    }

    private void initFragment() {
        mFragmentRecipes = new FragmentRecipes();
        mFragmentStatus = new FragmentDashboard();
        mFragmentMy = new FragmentMy();
        fragments = new Fragment[] { mFragmentRecipes, mFragmentStatus, mFragmentMy };
        // All three fragments are added once here, with status and my hidden, so a tab switch only
        // hides and shows; the isAdded check in onTabClicked is a fallback.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.id_content, mFragmentRecipes)
                .add(R.id.id_content, mFragmentStatus).hide(mFragmentStatus)
                .add(R.id.id_content, mFragmentMy).hide(mFragmentMy)
                .show(mFragmentRecipes).commit();
    }

    private void initView() {
        bar = findViewById(R.id.title_bar);
        mTabs = new TextView[3];
        mTabs[0] = (TextView) findViewById(R.id.tab_recipes_id);
        mTabs[1] = (TextView) findViewById(R.id.tab_status_id);
        mTabs[2] = (TextView) findViewById(R.id.tab_my_id);
        // Tab 0 starts selected, matching the initial currentTabIndex of 0 and the recipes
        // fragment shown by initFragment.
        mTabs[0].setSelected(true);
        showStatusBtn = (ImageButton) findViewById(R.id.id_title_right_btn);
        showStatusBtn.setVisibility(View.VISIBLE);
        showStatusBtn.setImageResource(R.drawable.potstatus_05);
        // Both title buttons route their clicks to onClick in this activity.
        showStatusBtn.setOnClickListener(this);

        searchBtn = (ImageButton) findViewById(R.id.id_title_left_btn);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setBackgroundResource(R.drawable.title_search);
        searchBtn.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.id_title);
        //Observe mDevice status
        mReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter("action_status");
        registerReceiver(mReceiver, filter);
        mTitleView.setText(mainTitles[currentTabIndex]);
    }

    /**
     * A click on an id outside the three tabs leaves index unchanged, so nothing switches.
     * Example: on tab 0, tapping status sets index 1, hides recipes, shows the dashboard, moves
     * the selection and sets the title to mainTitles[1].
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_recipes_id:
                index = 0;
                break;
            case R.id.tab_status_id:
                index = 1;
                break;
            case R.id.tab_my_id:
                index = 2;
                break;
            default:
                break;
        }
        if (currentTabIndex != index) {
            // No transaction is made when the tapped tab is already the current one.
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.id_content, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        // Set the currently selected mTabs bottom green background
        mTabs[index].setSelected(true);
        currentTabIndex = index;
        // Tab 2 hides the whole title bar, so the search and status buttons are not reachable
        // there.
        if (currentTabIndex < 2) {
            bar.setVisibility(View.VISIBLE);
            mTitleView.setText(mainTitles[currentTabIndex]);
        } else {
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_title_left_btn:
                Intent mIntent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(mIntent);
                break;
            case R.id.id_title_right_btn:
                startActivity2Setting();
                break;
            default:
                break;
        }
    }

    private void startActivity2Setting() {
        Intent mIntent = new Intent(MainActivity.this, MySettingActivity.class);
        // Uses request code 1; the result's intent becomes the activity intent that onStart passes
        // to CookerUtils.startReadCooker.
        startActivityForResult(mIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when settings closes without setting a result, and it still replaces the
        // intent.
        setIntent(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mFragmentMy exists from onCreate, so this refresh runs each time the screen returns to
        // the foreground.
        mFragmentMy.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reconnect flag before the rest of the teardown.
        RCApplication.isReconnected = false;
        unregisterReceiver(mReceiver);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        //Stop read data
        TimerReadService.scriptFileName = "";
        // When connected (47), a disconnect carrying UI action code 51 is queued before the
        // service stops; MessageCenterService quits its looper safely, so queued messages still
        // run.
        if (SettingsData.getInstance().connStatus == 47) {
            RCMessage rcmessage = new RCMessage(BluetoothClientConst.MESSAGE_BT_DISCONNECT,
                                                null,
                                                51);
            MessageCenterService.pushMessage(rcmessage);
        }
        stopMessageCenterService();
        UIClient.unregistUIParser();
        stopTimerReadService();
        
        // Saves the closing time as "last_time", in the same format initData uses for
        // "first_time".
        long systemTime = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(systemTime);
        PreferencesUtils.putString(this, "last_time", time);
        quit();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void initDataBase() {
        // Two cases. A differing data "version" deletes all built-in entries and then copies;
        // otherwise a stored versionCode below CODE_VERSION_NO copies again without deleting.
        if (PreferencesUtils.getInt(this, "version") != VERSION_NO) {
            // The copy thread in startCopyCooker dismisses this progress dialog once the copy
            // returns.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.show();
            DBOperationsHelper.getInstance().deleteAllBuiltIn();
            startCopyCooker();
        } else if (isUpdateCooker()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.show();
            startCopyCooker();
        }
        // An empty ".nomedia" file tells the Android media scanner to skip this folder; it is
        // created only when absent, and a failure is only logged.
        File nomediaFile = new File(FileHelper.getSdcardPath(), ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Whether the stored version code is older than the bundled cooker data */
    private boolean isUpdateCooker() {
        final String versionCode_TAG = "versionCode";
        int code_version = PreferencesUtils.getInt(this, versionCode_TAG);
        Log.v(TAG, "code_version  " + code_version);
        // Example: a stored code of 29 returns true and starts a copy; once updateVersionCode
        // stores an installed code of 30 or higher, later launches skip the copy.
        if (code_version < CODE_VERSION_NO) {
            return true;
        }
        return false;
    }

    private void startCopyCooker() {
        // Runs the asset copy off the main thread, while the dialog shown by initDataBase stays up
        // until the copy ends.
        new Thread() {
            public void run() {
                CookerUtils.startCopyAssetCooker(MainActivity.this);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The markers are written only after the copy returns, so a copy cut short by the
                // process ending leaves the old markers and runs again on the next launch.
                PreferencesUtils.putInt(MainActivity.this, "version", VERSION_NO);
                updateVersionCode();
                // what 1 makes OpenHandler refresh the recipes list on the main thread so it shows
                // the copied data.
                OpenHandler.sendEmptyMessage(1);
            };
        }.start();
    }

    /** Store the current app version code */
    private void updateVersionCode() {
        /** Get version Code */
        int versionCode = -1;
        String pkgName = getPackageName();
        final String versionCode_TAG = "versionCode";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(pkgName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionCode != -1) {
            PreferencesUtils.putInt(this, versionCode_TAG, versionCode);
        }
    }

    private void initData() {
        String FirstUseTime = PreferencesUtils.getString(this, "first_time", null);
        // Written only on a launch that finds no stored value; later launches keep the first time.
        if (FirstUseTime == null) {
            long systemTime = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(systemTime);
            PreferencesUtils.putString(this, "first_time", time);
        } 

        // The order matches tab indices 0, 1 and 2.
        mainTitles = new String[] {
                getString(R.string.recipes), getString(R.string.status), getString(R.string.settings) };
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // Every message reaches the dashboard fragment first, whatever its what value.
        super.handleMessage(msg);
        mFragmentStatus.handleMessage(msg);
        switch (msg.what) {
            case UIClientConst.MESSAGE_UI_ON_STATUSLIST_GET:
                ArrayList<DeviceStatus> statusList = (ArrayList<DeviceStatus>) msg.obj;
                // A null or empty list stops here; otherwise only the list's last entry sets the
                // icon and the alarm.
                if (statusList == null || statusList.isEmpty()) {
                    return false;
                }
                refreshStatus(statusList.get(statusList.size() - 1));
                break;
            case UIClientConst.MESSAGE_UI_ON_STATUS_GET:
                refreshStatus((DeviceStatus) msg.obj);
                break;
            case UIClientConst.MESSAGE_UI_SHOW_DIALOG:
                // Connecting bt
                showDialogFristPair();
                break;
            case UIClientConst.MESSAGE_UI_CLOSE_DIALOG:
                // close first pair dialog
                closeDialogFristPair();
                break;
            default:
                break;
        }
        // Always returns false once the message has been handled.
        return false;
    }

    private void startAlarm() {
        // A new player is made only when none exists or the current one is not playing, so
        // repeated errors while it rings do not start a second sound.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            mMediaPlayer = MediaPlayer.create(this, getSystemDefaultRingtoneUri());
            // No usable alarm sound on the phone: the dialog still shows, silent.
            if (mMediaPlayer == null) {
                return;
            }
            // Looping keeps the alarm sounding until the dialog's ok or back handler stops and
            // releases it.
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
        }
    }

    /**
     * Does nothing for an empty message, or within waitTime of the last "ok" (or back). The dialog is built
     * once and reused.
     */
    public void showDialogs(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Date date = new Date();
        long time = date.getTime();
        // Example: pressing ok at time T sets warningOpenTime = T. A new error at T + 100000 ms is
        // ignored; one at T + 180001 ms sounds the alarm and shows the dialog again, since both
        // are skipped inside the window.
        if (time - warningOpenTime > waitTime) {
            startAlarm();
            if (dialog == null) {
                final DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   // This button, or the back key below, stops and
                                                   // releases the alarm. Outside touches cannot
                                                   // dismiss the dialog.
                                                   if (mMediaPlayer != null
                                                           && mMediaPlayer.isPlaying()) {
                                                       mMediaPlayer.stop();
                                                       mMediaPlayer.release();
                                                       mMediaPlayer = null;
                                                   }
                                                   Date date = new Date();
                                                   warningOpenTime = date.getTime();
                                               }
                                           };
                dialog = new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton("ok", ok)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                               @Override
                                               public void onCancel(DialogInterface dialog) {
                                                   // The back key cancels the dialog and runs the same
                                                   // stop-and-timestamp logic as ok.
                                                   ok.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                               }
                                           })
                        .create();
                dialog.setCanceledOnTouchOutside(false);
            }
            // The text is replaced only while the dialog is hidden, so a visible dialog keeps its
            // current message.
            if (!dialog.isShowing()) {
                dialog.setMessage(message);
                dialog.show();
            }
        }
    }

    private Uri getSystemDefaultRingtoneUri() {
        // Uses the system's default alarm ringtone; MediaPlayer.create returns null when it cannot
        // use it, and startAlarm handles that case.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    /**
     * Receives the "action_status" broadcasts registered in initView and reads the status from the
     * "EXTRA_COOKER_STATUS" int extra.
     */
    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 3, which falls to the default branch and sets potstatus_05.
            int status = intent.getIntExtra("EXTRA_COOKER_STATUS", 3);
            Log.v(TAG, "onReceive  " + status);
            switch (status) {
                case 0:
                    if (status == -1) {
                        showStatusBtn.setImageResource(R.drawable.potstatus_01);
                    }
                    break;
                case 1:
                    // Status 1 resets the icon and clears the dashboard by passing null to its
                    // refreshStatus.
                    showStatusBtn.setImageResource(R.drawable.potstatus_05);
                    if(mFragmentStatus != null){
                        mFragmentStatus.refreshStatus(null);
                    }
                    break;
                case 2:
                    // Status 2 leaves the icon unchanged.
                    break;
                default:
                    showStatusBtn.setImageResource(R.drawable.potstatus_05);
                    break;
            }

        }

    }

    /**
     * Maps a DeviceStatus to the icon and the alarm. An errorCode of 1 to 8 picks a message, and
     * work modes 0 to 3 pick potstatus_01 to potstatus_04 and pass that message to showDialogs.
     */
    private void refreshStatus(DeviceStatus cookerStatus) {
        // Stays empty for errorCode 0 or any code outside 1 to 8, and showDialogs ignores an empty
        // message, so no alarm sounds in those cases.
        String message = "";
        int status = cookerStatus.workMode;
        int errorCode = cookerStatus.errerCode;
        Log.v(TAG, "refreshStatus  " + status + " (" + errorCode + ")  "
                + " " + cookerStatus.heatingLevel + " " + cookerStatus.errerData);
        if (errorCode != 0) {
            switch (errorCode) {
                case 0x01 :
                    message = "Temperature sensor cannot be detected. Please stop using the cooker and contact Instant Pot support team from Settings -> Request support.";
                    break;
                case 0x02 :
                    message = "Temperature sensor is short-circuited. Please stop using the cooker and contact Instant Pot support team from Settings -> Request support.";
                    break;
                case 0x03 :
                    message = "Temperature is too high.  Please check if inner pot is in place and contains water.";
                    break;
                case 0x04 :
                    message = "Faulty pressure sensor. Please stop using the cooker and contact Instant Pot support team from Settings -> Request support.";
                    break;
                case 0x05 :
                    message = "Lid is in unsafe zone.  Please close the lid properly.";
                    break;
                case 0x06 :
                    // The only message that embeds a live reading, the status's temperature field.
                    message = "High temperature (" + cookerStatus.temperature + ") is detected.  Please check if food is burnt.";
                    break;
                case 0x07 :
                    message = "Cannot reach working pressure in 40 minutes.  Please see if there\u2019s steam leaking.  If not, please restart your program.";
                    break;
                case 0x08 :
                    message = "Cannot reach specified temperature. Please check the food content and restart your program.";
                    break;
                default :
                	break;
            }
        }
        switch (status) {
            case 0:
                showStatusBtn.setImageResource(R.drawable.potstatus_01);
                showDialogs(message);
                break;
            case 1:
                showStatusBtn.setImageResource(R.drawable.potstatus_02);
                showDialogs(message);
                break;
            case 2:
                showStatusBtn.setImageResource(R.drawable.potstatus_03);
                showDialogs(message);
                break;
            case 3:
                showStatusBtn.setImageResource(R.drawable.potstatus_04);
                showDialogs(message);
                break;
            // Any other work mode shows potstatus_01 and raises no alarm, even when an error code
            // is set.
            default:
                showStatusBtn.setImageResource(R.drawable.potstatus_01);
                break;
        }
    
    }
}
