/*
 * Folder names that FileParser uses to build <external storage>/RiceCooker/Script and
 * RiceCooker/DB.
 */
package com.obdabex.smartcooker.workstation.client.file.parser;

public class FileConst {
    public static final String DEF_WORK_DIR_NAME = "RiceCooker";
    public static final String DEF_CMDSCRIPT_DIR_NAME = "Script";
    public static final String DEF_DB_DIR_NAME = "DB";
}
