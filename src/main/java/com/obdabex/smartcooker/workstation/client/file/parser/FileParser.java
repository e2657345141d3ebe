package com.obdabex.smartcooker.workstation.client.file.parser;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileParser {

    private Context mContext = null;
    private OnFileEventListener mListener = null;

    public FileParser(Context context) {
        mContext = context;
    }

    public void setOnFileEventListener(OnFileEventListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns null when external storage is not mounted. The listener is called in that case
     * without a null check, so it must be set first. The path ends in "/" so callers append names
     * directly.
     */
    public String getSdcardPath() {
        String sdcardPath = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            mListener.onSdcardNotFound();
        } else {
            File sdDir = Environment.getExternalStorageDirectory();
            sdcardPath = sdDir.toString() + "/" + FileConst.DEF_WORK_DIR_NAME + "/";
        }
        return sdcardPath;
    }

    /**
     * Does nothing but notify the listener when the card is not mounted. mkdirs also creates
     * RiceCooker if it is missing.
     */
    public void initDirs() {
        String sdcardPath = getSdcardPath();
        if (sdcardPath == null) {
            return;
        }
        String scriptDirPath = sdcardPath + FileConst.DEF_CMDSCRIPT_DIR_NAME;
        String DBDirPath = sdcardPath + FileConst.DEF_DB_DIR_NAME;
        File scriptDir = new File(scriptDirPath);
        if (!scriptDir.exists()) {
            scriptDir.mkdirs();
        }
        File DBDir = new File(DBDirPath);
        if (!DBDir.exists()) {
            DBDir.mkdirs();
        }
    }

    /**
     * filename is relative to the RiceCooker folder. An existing file is left as is; data is
     * written only when the file is newly created. Nothing is written when the card is not
     * mounted.
     */
    public void writeFile(String filename, byte[] data) {
        String sdcardPath = getSdcardPath();
        if (sdcardPath == null) {
            return;
        }
        File file = new File(sdcardPath + filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
                FileOutputStream outStream = new FileOutputStream(file, false);
                try {
                    outStream.write(data);
                } finally {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                mListener.onFileCreateFail(filename);
            }
        }
    }

    /**
     * Returns null if the card is not mounted or the file does not exist. The buffer is sized from
     * the file length cast to int.
     */
    public byte[] readFile(String filename) {
        byte[] data = null;
        String sdcardPath = getSdcardPath();
        if (sdcardPath == null) {
            return null;
        }
        File file = new File(sdcardPath + filename);
        if (file.exists()) {
            try {
                FileInputStream inStream = new FileInputStream(file);
                try {
                    data = new byte[(int) file.length()];
                    inStream.read(data);
                } finally {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
