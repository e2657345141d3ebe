/*
 * Handles file messages for the client framework: work dispatches on msg.what to load the command
 * dictionaries, encode a script struct into a BLE command script file, parse a script file back
 * into a struct, or delete a script and optionally a database directory. Results leave through the
 * ocel listener, which forwards save and parse results to FileCommunicator for the UI. The same
 * listener is given to the shared CmdDictionaries instance at construction.
 */
package com.obdabex.smartcooker.workstation.client.file;

import android.os.Message;

import com.obdabex.smartcooker.data.cmd.CmdDictionaries;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryConst;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScript;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.OnCmdEventListener;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.workstation.client.ARCClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileClient extends ARCClient {

    private static final String TAG = "BluetoothClient";

    private CmdDictionaries cmdDictionaries = null;

    public FileClient() {
        // ocel is already set here, because field initializers run before the constructor body.
        cmdDictionaries = CmdDictionaries.getInstance();
        cmdDictionaries.setOnCmdEventListener(ocel);
    }

    @Override
    public void work(Message msg) {
        // Codes other than the four FileClientConst file messages fall through and are ignored.
        switch (msg.what) {
            case FileClientConst.MESSAGE_FILE_CMD_INIT: {
                cmdDictionaries.init();
                break;
            }
            case FileClientConst.MESSAGE_FILE_SAVE_SCRIPT: {
                CmdPredefinedScriptStruct cmdPredefinedScriptStruct = (CmdPredefinedScriptStruct) msg.obj;
                saveScript(cmdPredefinedScriptStruct);
                break;
            }
            case FileClientConst.MESSAGE_FILE_EXPLAIN_CMD_SCRIPT: {
                String filename = (String) msg.obj;
                explainCmdScript(filename);
                break;
            }
            case FileClientConst.MESSAGE_FILE_DELETE_SCRIPT: {
                // message is "scriptName" or "scriptName,dbDirectory"
                String filename = (String) msg.obj;
                String dbpath = null;
                // Only the first two comma parts count: "a,b,c" gives filename a and dbpath b.
                // Plain "a" leaves dbpath null, so no directory is removed.
                String[] arr = filename.split(",");
                if (arr.length > 1) {
                    filename = arr[0];
                    dbpath = arr[1];
                }
                // This is the same folder name as FileConst.DEF_CMDSCRIPT_DIR_NAME. The script
                // goes first, and a failed directory removal is only logged.
                FileHelper.deleteFile("Script", filename);
                if (dbpath != null) {
                    try {
                        SDCardFileUtils.deleteDirectory(new File(dbpath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Rewrites pressure in place on the caller's struct before encoding: 0 becomes 2 and 1 becomes
     * 3, while other values or a missing key are left alone. The struct is then encoded with the
     * BLE dictionary and saved under its scriptName.
     */
    private void saveScript(CmdPredefinedScriptStruct script) {
        for (CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart part : script.scriptParts) {
            if (part.scriptPartActions.containsKey("pressure")) {
                int pressure = part.scriptPartActions.get("pressure");
                if (pressure == 0) {
                    part.scriptPartActions.put("pressure", 2);
                } else if (pressure == 1) {
                    part.scriptPartActions.put("pressure", 3);
                }
            }
        }
        CmdPredefinedScript cmdPredefinedScript = new CmdPredefinedScript(CmdDictionaryConst.DICTIONARY_BLE);
        // Attaches ocel so that an onScriptSaved raised while saving is forwarded to the UI
        // through FileCommunicator.
        cmdPredefinedScript.setOnCmdEventListener(ocel);
        ArrayList<byte[]> datas = cmdPredefinedScript.buildCmdScriptBytesFromActions(script);
        cmdPredefinedScript.saveScriptFile(script.scriptName, datas);
    }

    public void explainCmdScript(String filename) {
        CmdPredefinedScript cmdPredefinedScript = new CmdPredefinedScript(CmdDictionaryConst.DICTIONARY_BLE);
        ArrayList<byte[]> datas = cmdPredefinedScript.readScriptFile(filename);
        CmdPredefinedScriptStruct cmdScriptStruct = cmdPredefinedScript.buildScriptActionsFromBytes(filename, datas);
        // No listener is attached in this method; the parsed struct is handed to ocel directly,
        // which pushes it to the UI.
        ocel.onBytesParsedToActions(cmdScriptStruct);
    }

    /**
     * This is the shared callback sink; dictionary-created and action-to-bytes events are ignored.
     */
    private OnCmdEventListener ocel = new OnCmdEventListener() {
        @Override
        public void onCmdDictionaryCreated() {
        }

        @Override
        public void onBytesParsedToActions(CmdPredefinedScriptStruct css) {
            FileCommunicator.sendOnScriptFileToActions(css);
        }

        @Override
        public void onActionParsedToBytes(byte[] actionsBytes) {
        }

        @Override
        public void onScriptSaved(boolean success) {
            FileCommunicator.sendOnScriptFileSaved(success);
        }
    };
}
