/*
 * Lazily created singleton holding two command dictionaries that are parsed from asset XML files,
 * one for commands the MCU sends and one for commands BLE sends. init parses both through
 * CmdDictionaryConstructor and then calls the listener, so setOnCmdEventListener must come first.
 * getCmdDictionaryWithName hands out one of the two by the name constants in CmdDictionaryConst.
 * release drops the singleton, so the next getInstance returns a new, empty holder that needs init
 * again.
 */
package com.obdabex.smartcooker.data.cmd;

import android.util.Log;

import com.obdabex.smartcooker.activity.RCApplication;

public class CmdDictionaries {

    private final static String TAG = CmdDictionaries.class.getSimpleName();

    private static CmdDictionaries instance = null;

    private static final String MCU_SEND_CMD_DICTIONARY_XML = "ble_cmd_dictionaries/mcu_send.xml";

    private static final String BLE_SEND_CMD_DICTIONARY_XML = "ble_cmd_dictionaries/ble_send.xml";
    private CmdDictionaryStruct MCUSendCmdDictionary = null;
    private CmdDictionaryStruct BLESendCmdDictionary = null;

    public static CmdDictionaries getInstance()
    {
       // Created on the first call; later calls return the same object until release.
       if(instance == null)
       {
           instance = new CmdDictionaries();
       }

       return  instance;
    }
    public void release() {
        instance = null;
    }

    private OnCmdEventListener mListener = null;

    public void setOnCmdEventListener(OnCmdEventListener listener) {
        mListener = listener;
    }

    /**
     * Either dictionary is null when its XML fails to parse, because the constructor returns null
     * on any exception; the listener is called anyway.
     */
    public void init(){
        CmdDictionaryConstructor constructor = new CmdDictionaryConstructor();
        MCUSendCmdDictionary = constructor.initCmdDictionaries(RCApplication.getAppContext(),MCU_SEND_CMD_DICTIONARY_XML);
        BLESendCmdDictionary = constructor.initCmdDictionaries(RCApplication.getAppContext(),BLE_SEND_CMD_DICTIONARY_XML);
        mListener.onCmdDictionaryCreated();
    }

    /**
     * Returns null, with a log line, for a null name or for any name other than the two dictionary
     * constants; it also returns null before init has run.
     */
    public CmdDictionaryStruct getCmdDictionaryWithName(String name) {
        CmdDictionaryStruct rst = null;
        if (name == null) {
            Log.e(TAG, "Can't get a cmd dictionary with a name of null!");
        } else if (name.equals(CmdDictionaryConst.DICTIONARY_BLE)) {
            rst = BLESendCmdDictionary;
        } else if (name.equals(CmdDictionaryConst.DICTIONARY_MCU)) {
            rst = MCUSendCmdDictionary;
        } else {
            Log.e(TAG, "Can't get a cmd dictionary with a name of " + name + "!");
        }
        return rst;
    }
}
