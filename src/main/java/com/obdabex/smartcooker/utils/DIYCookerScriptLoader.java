/*
 * Downloads one URL to the SD card in the background and reports progress through a handler.
 * onPreExecute delivers a message with what 1. doInBackground saves the file into a folder named
 * after the last URL segment. onPostExecute sends what 2 with arg1 set to 3 on success or 0
 * otherwise, and obj set to the saved file path.
 */
package com.obdabex.smartcooker.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DIYCookerScriptLoader extends  AsyncTask<String, Void, Integer>{
	
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	private String path ;
	
	private Context mContext;
	
	/**
	 * Held softly; onPostExecute drops its result message if the handler has been cleared.
	 */
	SoftReference<Handler> mHandler;
	
	public DIYCookerScriptLoader(Context c, SoftReference<Handler> h) {
		mContext  = c;
		mHandler = h;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// dispatchMessage handles the message at once on the calling thread instead of queuing it,
		// so the handler sees what 1 before the background work starts.
		Message message = mHandler.get().obtainMessage();
		message.what = 1;
		mHandler.get().dispatchMessage(message);
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		int down_ret = 0;

		// Only the first parameter is used; ".../abc.cooker" is saved as "abc/abc.cooker" under
		// the SD-card app path.
		String urlStr = arg0[0];
		String[] nameArr= urlStr.split("/");
		String folder =  FileHelper.getSdcardPath()+nameArr[nameArr.length-1].split("\\.")[0];
		File file = new File(folder);
		if(!file.exists()){
			file.mkdir();
		}else {
			file.delete();
			file.mkdir();
		}
		path = folder+"/"+nameArr[nameArr.length-1];
		file = new File(path);
		FileOutputStream out = null;
		try {
			if(file.exists()){
				file.delete();
			}
			// The file was just deleted, so append mode still starts writing from empty.
			out = new FileOutputStream(file, true);
			if(
					downloadUrlToStream(urlStr, out)
					){
				// 3 marks a completed download; down_ret stays 0 for a non-200 status, an I/O
				// failure or a file that cannot be opened.
				down_ret = 3;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(out != null)
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return down_ret;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		Handler handler = mHandler.get();
		if (handler == null) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = 2;
		message.arg1 = result;
		message.obj = path;
		handler.sendMessage(message);
	}

	// downLoad start
	public boolean downloadUrlToStream(String urlString,
			FileOutputStream outputStream) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			final URL url = new URL(urlString);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.connect();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = new BufferedInputStream(urlConnection.getInputStream(),
						IO_BUFFER_SIZE);
				out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				// Flushes the last partial 8 KB buffer into the file before returning true; the
				// finally block then closes the wrapper, which also closes the caller's stream.
				out.flush();
				return true;
			}
		} catch (final IOException e) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e2) {
			}
			return false;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
			}
		}
		return false;
	}

}
