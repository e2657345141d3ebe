/*
 * Tests the banner feed against a RecipeServer that is started fresh for each test and stopped
 * after it. The app fetches the feed, stores each banner in the database with a local picture file
 * and its link, shows it in the banner scroll and opens the link on a click. One test runs
 * BannerParserTask alone against a local HttpServer that drops the first requests. Another hands
 * BannerScrollController a list and then null, and checks what gets stored.
 */
package com.obdabex.smartcooker.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.host.RecipeServer;
import com.obdabex.smartcooker.utils.BannerParserTask;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.BannerImageScroll;
import com.obdabex.smartcooker.view.BannerScrollController;
import com.obdabex.smartcooker.view.bean.BannerBean;
import com.obdabex.smartcooker.view.widget.AsyncImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	private RecipeServer server;

	@Before
	public void setUp() throws Exception {
		server = RecipeServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void feedOverWifiIsStoredShownAndOpensItsLink() {
		server.addBanner("http://www.cooker.example/offer");
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network to the app before launch, so the feed is fetched when
		// the app starts.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();

		// The download and the storage run off the test thread, so this polls the database for up
		// to 20 s.
		Host.waitFor("the banner stored", 20000, () -> DBOperationsHelper.getInstance().getBannerList().size() == 1);
		BannerBean stored = DBOperationsHelper.getInstance().getBannerList().get(0);
		// The stored image URL is a path to the downloaded picture file, not the server's URL.
		assertTrue(new File(stored.getImageUrl()).isFile());
		assertEquals("http://www.cooker.example/offer", stored.getAccessUrl());
		// Looks up the first banner's image by view id 1 inside the banner scroll.
		AsyncImageView image = (AsyncImageView) main.findViewById(R.id.view_pager_banner).findViewById(1);
		Host.waitFor("the banner shown", 5000, () -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		image.performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.cooker.example/offer", view.getDataString());
	}

	@Test
	public void aFeedRequestCutOffOnceIsTriedAgain() throws Exception {
		// The platform repeats a cut-off GET once by itself, so two cut-offs make one failed try.
		AtomicInteger cutOffs = new AtomicInteger(2);
		// Port 0 lets the system choose a free port on the loopback address.
		HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		flaky.createContext("/", ex -> {
			// getAndDecrement returns 2, then 1, then 0. The first two requests are closed without
			// an answer and the third gets the one-item feed, so the task has to make its request
			// a second time.
			if (cutOffs.getAndDecrement() <= 0) {
				byte[] feed = "<Banner><Item><Image>i.png</Image><URL>u</URL></Item></Banner>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, feed.length);
				ex.getResponseBody().write(feed);
			}
			ex.close();
		});
		flaky.start();
		// Points the http.proxyPort property at this server, so the platform's HTTP client sends
		// the feed URL's request here.
		System.setProperty("http.proxyPort", String.valueOf(flaky.getAddress().getPort()));
		try {
			List<BannerBean> got = new ArrayList<>();
			new BannerParserTask((list, version) -> got.addAll(list))
					.execute("http://cooker.example/banner/android.xml").get(30, TimeUnit.SECONDS);
			// The listener runs in onPostExecute on the main looper, which only runs once it is
			// idled here.
			ShadowLooper.idleMainLooper();
			assertEquals(1, got.size());
			assertEquals("u", got.get(0).getAccessUrl());
		} finally {
			// Stopped in finally with no delay, so the port is freed even when an assertion fails.
			flaky.stop(0);
		}
	}

	/** Banners set again with none while the earlier pictures download: those are stored with their links. */
	@Test
	public void downloadingBannersAreStoredAfterAnEmptySet() {
		server.addBanner("http://www.cooker.example/first");
		server.addBanner("http://www.cooker.example/second");
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		BannerBean bean = new BannerBean();
		bean.setImageUrl("http://cooker.example/banner/1.png");
		bean.setAccessUrl("http://www.cooker.example/second");
		BannerScrollController banners = new BannerScrollController(main);
		BannerImageScroll scroll = main.findViewById(R.id.view_pager_banner);
		// Hands over one banner, which starts its picture download.
		banners.initViewPagerImage(Arrays.asList(bean), scroll, main.findViewById(R.id.vb));
		// Called again with null before that download ends; the banner already downloading must
		// still be stored.
		banners.initViewPagerImage(null, scroll, main.findViewById(R.id.vb));
		// Waits up to 20 s for exactly one stored banner, which must carry the second link that
		// was handed over.
		Host.waitFor("the banner stored", 20000, () -> DBOperationsHelper.getInstance().getBannerList().size() == 1);
		assertEquals("http://www.cooker.example/second", DBOperationsHelper.getInstance().getBannerList().get(0).getAccessUrl());
	}
}
