package com.obdabex.smartcooker.utils;

import com.obdabex.smartcooker.view.bean.BannerBean;

import java.util.List;

/**
 * Receives the banner list that BannerParserTask downloaded, on the UI thread.
 */
public interface IBannerParser {

	/**
	 * @param list the banners, in document order
	 * @param version the text of the feed's last Version element, or null
	 */
	void parseResult(List<BannerBean> list, String version) throws Exception;

}
