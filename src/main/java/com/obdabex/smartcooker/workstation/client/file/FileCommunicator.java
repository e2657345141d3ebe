/*
 * Sends FileClient results to the UI by wrapping each in an RCMessage with a UIClientConst code
 * and pushing it through MessageCenterService. A save flag goes under MESSAGE_UI_ON_SAVE_SCRIPT
 * and a parsed script struct under MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS.
 */
package com.obdabex.smartcooker.workstation.client.file;

import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

public class FileCommunicator {
    public static void sendOnScriptFileSaved(boolean success) {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_SAVE_SCRIPT, success));
    }

    public static void sendOnScriptFileToActions(CmdPredefinedScriptStruct cmdScriptStruct) {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS, cmdScriptStruct));
    }
}
