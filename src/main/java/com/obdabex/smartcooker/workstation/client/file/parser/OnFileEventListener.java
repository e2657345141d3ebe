package com.obdabex.smartcooker.workstation.client.file.parser;

import java.io.OutputStream;

/**
 * File events raised by FileParser; only onSdcardNotFound and onFileCreateFail are called in the
 * shown code.
 */
public interface OnFileEventListener {
	public void onSdcardNotFound();
	public void onFileCreateFail(String filename);
	public void onWriteFileOver(String filename);
	public void onReadFileOver(OutputStream os);
}
