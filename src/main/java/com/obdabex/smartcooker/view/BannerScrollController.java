/*
 * Turns a list of banners into image pages for a BannerImageScroll and starts its paging with dot
 * indicators. Each page loads its image through a cache callback. When an image arrives from the
 * network, the callback saves it to a file and records that file with the banner's link, which
 * getAccessUrl finds by matching the image URL against the kept list. Tapping a page opens the
 * banner's link in a browser-capable activity through an Intent.
 */
package com.obdabex.smartcooker.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.ComTools;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.ImageCache;
import com.obdabex.smartcooker.view.bean.BannerBean;
import com.obdabex.smartcooker.view.bitmap.util.CacheCallback;
import com.obdabex.smartcooker.view.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerScrollController {
    private Activity activity;
    /**
     * Only assigned inside initViewPagerImage, before any cache callback is created. getAccessUrl
     * therefore sees a non-null list whenever writeCache calls it.
     */
    List<BannerBean> bannerList;

    public BannerScrollController(Activity activity) {
        this.activity = activity;
    }

    /**
     * A non-empty list is kept for later getAccessUrl lookups. A null or empty list returns
     * without touching imgScroll or the kept list, so the pages already there stay shown and their
     * downloads still find their links.
     */
    public void initViewPagerImage(List<BannerBean> list, BannerImageScroll imgScroll, LinearLayout ovalLayout) {
        List<View> listViewsImage = new ArrayList<>();
        if (list != null && list.size() > 0) {
            bannerList = list;
            // Final so the anonymous CacheCallback can capture it. The same helper instance serves
            // every page built in this call.
            final DBOperationsHelper help = DBOperationsHelper.getInstance();

            for (int i = 0; i < list.size(); i++) {
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                AsyncImageView imageView = new AsyncImageView(activity);
                imageView.setId(1);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                // readCache serves from the shared in-memory ImageCache. writeCache always puts
                // the bitmap there, and only paths starting with "http" are also saved to disk and
                // recorded with their link.
                imageView.setCacheCallback(new CacheCallback() {
                    @Override
                    public Bitmap readCache(String path) {
                        return ImageCache.getInstance().get(path);
                    }

                    @Override
                    public void writeCache(String path, Bitmap bitmap) {
                        // downloaded banners are saved locally together with their link
                        if (path.startsWith("http")) {
                            String saveFileName = ComTools.saveBitmap(bitmap, path, activity);
                            help.insert_banner_info(saveFileName, getAccessUrl(path));
                        }
                        ImageCache.getInstance().put(path, bitmap);
                    }
                });

                imageView.setPath(list.get(i).getImageUrl());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                relativeLayout.addView(imageView, lp1);

                listViewsImage.add(relativeLayout);
                // The link is captured when the page is built, so later changes to bannerList do
                // not change what a tap opens.
                imageView.setOnClickListener(new ImageOnclickListener(list.get(i).getAccessUrl()));


            }
            // Clears pages from an earlier call before start adds the new set, so pages do not
            // pile up across refreshes.
            imgScroll.removeAllViewsInLayout();
            imgScroll.start(activity, listViewsImage, 4000, ovalLayout,
                    R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused,
                    R.drawable.dot_normal, true, true);
        }
    }


    /**
     * An inner, non-static class, because openUrl needs the enclosing controller's activity to
     * start the Intent.
     */
    class ImageOnclickListener implements View.OnClickListener {
        String accessUrl;

        ImageOnclickListener() {
            ;
        }

        ImageOnclickListener(String accessUrl) {
            this.accessUrl = accessUrl;
        }

        @Override
        public void onClick(View view) {
            openUrl(accessUrl);
        }

        private void openUrl(String accessUrl) {
            String url;
            // A null or empty link falls back to a fixed site address, so every tap opens some
            // page.
            if (TextUtils.isEmpty(accessUrl)) {
                url = "http://www.pressurecooker.example/";
            } else {
                url = accessUrl;
            }

            Intent intent = new Intent();
            // This action string is the value of Intent.ACTION_VIEW, so the system picks an app
            // that can display the URI.
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }

    }

    /**
     * Returns the link of the last banner whose image URL matches path, ignoring case, or "" when
     * none matches. bannerList is the list from the latest initViewPagerImage call that had banners.
     */
    private String getAccessUrl(String path) {
        String accessUrl = "";
        for (int i = 0; i < bannerList.size(); i++) {
            BannerBean bean = bannerList.get(i);
            if (bean.getImageUrl().equalsIgnoreCase(path)) {
                accessUrl = bean.getAccessUrl();
            }
        }
        return accessUrl;
    }
}
