/*
 * Fetches a banner list over HTTP on a background thread and hands it, with the parsed version, to
 * the IBannerParser on the UI thread. doInBackground passes the first argument to
 * downloadUrlToStream, which parses a 200 reply with parseXMLStream. Parsing writes the Version
 * text into the version field, and onPostExecute reads it afterwards.
 */
package com.obdabex.smartcooker.utils;

import android.os.AsyncTask;
import android.util.Xml;

import com.obdabex.smartcooker.view.bean.BannerBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Banner申请异步任务
 */
public class BannerParserTask extends AsyncTask<String, Void, List<BannerBean>> {

	private IBannerParser parser;
	/**
	 * Written by parseXMLStream on the background thread and read later in onPostExecute; stays
	 * null if no Version tag appears.
	 */
	private String version;

	public BannerParserTask(IBannerParser parser) {
		this.parser = parser;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<BannerBean> doInBackground(String... param) {
		String url = param[0];
		List<BannerBean> banner = null;
		// Only an IOException from the download counts as a failed attempt; a null result from a
		// non-200 reply or a parse error ends the loop at once, and after three IOExceptions
		// banner stays null.
		int i = 3;
		// retry up to three times if the download throws
		while (i > 0) {
			try {
				banner = downloadUrlToStream(url);
				break;
			} catch (Exception e) {
				i--;
				e.printStackTrace();
				continue;
			}
		}
		return banner;
	}

	@Override
	protected void onPostExecute(List<BannerBean> banner) {
		// Every failure path yields null, so the callback is skipped rather than given an empty
		// list.
		if (banner != null) {
			try {
				parser.parseResult(banner, version);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads and parses the banner list.
	 *
	 * @param urlString
	 * @return The parsed banners, or null on a reply other than 200 or a document that fails to parse
	 * @throws IOException when the connection or the read fails, so that the caller can try again
	 */

	public List<BannerBean> downloadUrlToStream(String urlString) throws IOException {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		List<BannerBean> banner = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(10000 /* milliseconds */);
			urlConnection.setConnectTimeout(15000 /* milliseconds */);
			urlConnection.connect();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
				banner = parseXMLStream(in);
			}
		} catch (IOException e) {
			// Rethrown so doInBackground can retry; any other exception, including parse errors,
			// is only logged and the method returns null.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return banner;
	}

	public List<BannerBean> parseXMLStream(InputStream is) throws Exception {

		List<BannerBean> banners = null;
		BannerBean recipe_banner = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event_type = parser.getEventType();

		// Item starts a new BannerBean, Image and URL fill the current one, and the closing Item
		// appends it, so Image and URL must sit inside an Item.
		while (event_type != XmlPullParser.END_DOCUMENT) {
			switch (event_type) {
			case XmlPullParser.START_DOCUMENT:
				// Created on the first event, so a document with no Item gives an empty list, not
				// null.
				banners = new ArrayList<BannerBean>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("Version")) {
					// Moves to the tag's content so getText returns it, e.g. <Version>3</Version>
					// gives "3".
					parser.next();
					setVersion(parser.getText());
				} else if (parser.getName().equals("Item")) {
					recipe_banner = new BannerBean();
				} else if (parser.getName().equals("Image")) {
					parser.next();
					recipe_banner.setImageUrl(parser.getText());
				} else if (parser.getName().equals("URL")) {
					parser.next();
					recipe_banner.setAccessUrl(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("Item")) {
					banners.add(recipe_banner);
					recipe_banner = null;
				}
				break;
			}

			event_type = parser.next();
		}
		return banners;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
