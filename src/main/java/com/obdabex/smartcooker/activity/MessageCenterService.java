/*
 * Runs the app's message hub as a service. onCreate registers the UI, Bluetooth and file clients
 * under their client IDs, starts a "client_thread" HandlerThread and publishes a WorkHandler on it
 * through the static handler field. Any code can call pushMessage, which packs an RCMessage's ID,
 * body and UI action code into a Message for that thread. WorkHandler then picks a client from the
 * upper bits of the message ID and calls its work method, one message at a time in push order.
 */
package com.obdabex.smartcooker.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obdabex.smartcooker.workstation.client.ARCClient;
import com.obdabex.smartcooker.workstation.client.RCMConst;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClient;
import com.obdabex.smartcooker.workstation.client.file.FileClient;
import com.obdabex.smartcooker.workstation.client.file.FileClientConst;
import com.obdabex.smartcooker.workstation.client.ui.UIClient;

import java.util.HashMap;

public class MessageCenterService extends Service {

    private UIClient                         uiClient;

    private BluetoothClient                  bluetoothClient;

    private FileClient                       scriptClient;

    /** workHandler */
    public static WorkHandler                handler;

    /** clients by id */
    private HashMap<Integer, ARCClient>      mClients = new HashMap<Integer, ARCClient>();

    @Override
    public void onCreate() {
        super.onCreate();

        uiClient = new UIClient();
        registClient(RCMConst.CLIENT_ID_UI, uiClient);

        bluetoothClient = new BluetoothClient();
        registClient(RCMConst.CLIENT_ID_BLUETOOTH, bluetoothClient);

        scriptClient = new FileClient();
        registClient(RCMConst.CLIENT_ID_FILE, scriptClient);

        // All client work runs on this single background thread, away from the main thread.
        HandlerThread thread = new HandlerThread("client_thread");
        thread.start();
        handler = new WorkHandler(thread.getLooper());
        
        // MESSAGE_FILE_CMD_INIT clears to block CLIENT_ID_FILE and is handled by the file client.
        pushMessage(new RCMessage(FileClientConst.MESSAGE_FILE_CMD_INIT, null));

    }

    @Override
    public void onDestroy() {
        // Ends the client thread once the messages already pushed, such as a last disconnect, ran.
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    public UIClient getUIClient() {
        return uiClient;
    }

    /**
     * Method for pushing message.
     * 
     * @param message
     */
    public static void pushMessage(RCMessage message) {
        // Before onCreate sets handler, a push is dropped without any error.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = message.getMessageID();
            msg.obj = message.getBody();
            // arg1 carries the UI action code, for example the 51 that MainActivity sends with its
            // disconnect.
            msg.arg1 = message.getUiActionCode();

            msg.sendToTarget();
        }

    }

    private void registClient(int clientID, ARCClient client) {
        // The first client registered under an ID is kept; a later client with the same ID is
        // ignored.
        if (!mClients.containsKey(clientID)) {
            mClients.put(clientID, client);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and every one leads back to this same service instance.
        return new MsgCenterBinder();
    }

    public class MsgCenterBinder extends Binder {
        public MessageCenterService getService() {
            return MessageCenterService.this;
        }
    }

    /**
     * Class: work handler.
     * <p>
     * Detailed desc: once have message change from looper thread to work thread
     * and use client to work
     */
    public class WorkHandler extends Handler {

        public WorkHandler() {
            super();
        }

        public WorkHandler(Looper looper) {
            super(looper);
        }

        /**
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int messageID = msg.what;
            // Clears the low 12 bits to get the client ID. Example: message ID 0x3005 gives 0x3005
            // >>> 12 = 3, and 3 << 12 = 0x3000.
            int clientID = (messageID >>> 12) << 12;
            ARCClient client = mClients.get(clientID);
            // Passes a copy because the looper recycles msg once handleMessage returns.
            client.work(Message.obtain(msg));

        }
    }

}
