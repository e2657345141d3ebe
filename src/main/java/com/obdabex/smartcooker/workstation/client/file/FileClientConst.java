package com.obdabex.smartcooker.workstation.client.file;

/**
 * Message codes for FileClient.work are 0x3000 plus a small offset, so MESSAGE_FILE_DELETE_SCRIPT
 * is 0x3004, well apart from the UI codes at 0x1000.
 */
public class FileClientConst {
    public static final int MESSAGE_FILE_BASE = 0x3000;

    public static final int MESSAGE_FILE_CMD_INIT = MESSAGE_FILE_BASE + 0x1;

    public static final int MESSAGE_FILE_SAVE_SCRIPT = MESSAGE_FILE_BASE + 0x2;

    public static final int MESSAGE_FILE_EXPLAIN_CMD_SCRIPT = MESSAGE_FILE_BASE + 0x3;

    public static final int MESSAGE_FILE_DELETE_SCRIPT = MESSAGE_FILE_BASE + 0x4;

}
