/*
 * Shows the built-in recipes (isdiy = '0') in a grid above a banner carousel, and its buttons open
 * the DIY, favorites, search and detail screens. onCreateView inflates the layout and reads the
 * screen size, then initData loads recipes from DBOperationsHelper and picks the banner source
 * before initView binds the grid. Banners come from the database when cached within three days
 * with all image files present, from a BannerParserTask download on Wi-Fi when stale, or from four
 * bundled asset images when none are cached offline. The cached and offline paths inflate the
 * ViewStub and pass the list to BannerScrollController directly, while the download path does so
 * only in parseResult and only when entries arrive.
 */
package com.obdabex.smartcooker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.DIYActivity;
import com.obdabex.smartcooker.activity.MyFavoritesActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.SearchResultActivity;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.BannerParserTask;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.IBannerParser;
import com.obdabex.smartcooker.view.BannerImageScroll;
import com.obdabex.smartcooker.view.BannerScrollController;
import com.obdabex.smartcooker.view.adapter.GridAdapter;
import com.obdabex.smartcooker.view.bean.BannerBean;
import com.obdabex.smartcooker.view.bean.RecipesBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 出厂自带recipes配置
 */
public class FragmentRecipes extends Fragment implements IBannerParser {

    private GridView gridview;

    private TextView tv_diy;

    private ImageView iv_favorites;

    private TextView tv_all;

    private GridAdapter mGridAdapter;
    /**
     * banner版本
     */
    private String BANNERVERSION = "banner_version";

    /**
     * Preferences key for the millisecond time of the last banner download that returned entries;
     * writing 0 forces a new download on the next check.
     */
    private String BANNERLASTTIME = "banner_last_time";

    /**
     * Filled with the screen metrics in onCreateView; GridAdapter receives its widthPixels.
     */
    private DisplayMetrics metric;

    /**
     * The click handler indexes this list by grid position, so it must be the same list the
     * adapter was last given.
     */
    private List<RecipesBean> recipesList;

    private DBOperationsHelper help;

    private BannerImageScroll mBannerPager;

    private LinearLayout ovalLayout;

    private List<BannerBean> bannerList;

    private BannerScrollController bannerController;

    private ViewStub mViewStub;

    private ScrollView recipe_scroll;

    /**
     * Root view kept in a field so the banner can still be set up from parseResult after
     * onCreateView has returned.
     */
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recipes, container, false);
        mViewStub = (ViewStub) view.findViewById(R.id.viewStub);
        metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        // initData must run after view and mViewStub are set, because initBannerList may inflate
        // the stub and read view at once, and before initView, because initGridView needs
        // recipesList loaded.
        initData();
        initView(view);
        return view;
    }

    private void initView(View v) {
        initGridView(v);
        recipe_scroll = (ScrollView) v.findViewById(R.id.recipe_scroll);
        recipe_scroll.scrollTo(0, 0);
    }

    private void initScrollView(View v) {
        // Every caller inflates mViewStub first, then the banner pager and its indicator layout
        // are looked up on the root view.
        bannerController = new BannerScrollController(getActivity());
        mBannerPager = (BannerImageScroll) v
                .findViewById(R.id.view_pager_banner);
        ovalLayout = (LinearLayout) v.findViewById(R.id.vb);
        bannerController.initViewPagerImage(bannerList, mBannerPager,
                ovalLayout);
    }

    private void initGridView(View v) {
        mGridAdapter = new GridAdapter(getActivity(), metric.widthPixels);
        gridview = (GridView) v.findViewById(R.id.grid);
        gridview.setAdapter(mGridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position maps straight into recipesList, which holds the same entries handed to
                // the adapter here or in updateView.
                RecipesBean recipesBean = recipesList.get(position);
                startActivity(creatDetailIntent(recipesBean));
            }
        });

        mGridAdapter.updateData(recipesList);
        tv_diy = (TextView) v.findViewById(R.id.tv_diy);
        tv_diy.setOnClickListener(diyListener);
        iv_favorites = (ImageView) v.findViewById(R.id.iv_favorites);
        iv_favorites.setOnClickListener(favoritesListener);
        tv_all = (TextView) v.findViewById(R.id.tv_all);

        tv_all.setOnClickListener(allListener);
    }

    private View.OnClickListener diyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), DIYActivity.class);
            // With CLEAR_TOP, an existing DIYActivity in the task is brought forward and the
            // activities above it are closed, rather than stacking another copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    };

    private View.OnClickListener allListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener favoritesListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),
                    MyFavoritesActivity.class);
            startActivity(intent);
        }
    };

    private Intent creatDetailIntent(RecipesBean bean) {
        Intent i = new Intent(getActivity(), RecipeDetailActivity.class);
        // Only the recipe id is sent to the detail screen, under ConstantDef.RECIPEID.
        i.putExtra(ConstantDef.RECIPEID, bean.getRecipeId());
        return i;
    }

    private void initData() {
        bannerList = new ArrayList<BannerBean>();
        help = DBOperationsHelper.getInstance();
        String where = "isdiy = '0'";
        recipesList = help.getRecipeList(where);
        initBannerList();
    }

    /**
     * Callable only after onCreateView, since help and mGridAdapter are assigned there.
     */
    public void updateView() {
        // The same filter as initData(): built-in recipes only, no DIY ones.
        String where = "isdiy = '0'";
        recipesList = help.getRecipeList(where);
        mGridAdapter.updateData(recipesList);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initBannerList() {
        long time = System.currentTimeMillis();
        long last_time = PreferencesUtils.getLong(getActivity(),
                BANNERLASTTIME);
        // After BANNERLASTTIME has been reset to 0, diff is the full current epoch time, far above
        // the three-day threshold.
        long diff = (time - last_time);
        if (isWifiConnected(getActivity())) {
            // 60*60*24*3*1000 = 259,200,000 ms, three days, which still fits in an int. When it is
            // exceeded the old banner rows are deleted and a download starts; the banner shows
            // only when parseResult receives entries.
            if (diff > (60 * 60 * 24 * 3 * 1000)) {
                help.delete_banner_info();
                BannerParserTask task = new BannerParserTask(FragmentRecipes.this);
                task.execute(new String[]{"http://cooker.example/banner/android.xml"});
            } else {
                bannerList = help.getBannerList();
                // && binds tighter than ||, so this reads as (rows exist and every image file
                // exists) or Wi-Fi dropped since the check above. Example: two cached rows with
                // one image file deleted, Wi-Fi still up, fail the test and go to the else branch.
                if (bannerList.size() != 0 && isBannerFileExist(bannerList) || !isWifiConnected(getActivity())) {
                    // An empty list reaches here only when Wi-Fi dropped mid-method, so the four
                    // bundled asset images are used.
                    if (bannerList.size() == 0) {
                        bannerList = buildDefaultList();
                    }
                    // A ViewStub can be inflated only once; each pass through this method inflates
                    // at most once, and the download branch leaves inflation to parseResult.
                    mViewStub.inflate();
                    initScrollView(view);
                } else {
                    // Zeroing the timestamp makes the recursive call see a diff above three days,
                    // so with Wi-Fi still up it takes the download branch, and with Wi-Fi gone it
                    // takes the offline branch; either way the recursion stops after one extra
                    // call.
                    PreferencesUtils.putLong(getActivity(), BANNERLASTTIME, 0L);// banner文件删除，重新下载
                    initBannerList();//递归操作
                }
            }
        } else {
            // Offline, cached rows are shown even when older than three days or when their image
            // files are gone; only an empty table falls back to the defaults.
            bannerList = help.getBannerList();
            if (bannerList.size() == 0) {
                bannerList = buildDefaultList();
            }
            mViewStub.inflate();
            initScrollView(view);
        }
    }

    private boolean isBannerFileExist(List<BannerBean> list) {
        // Returns true for an empty list and stops at the first missing file; each getImageUrl is
        // treated as a local file path.
        boolean flg = true;
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i).getImageUrl();
            File file = new File(path);
            if (!file.exists()) {
                flg = false;
                break;
            }
        }
        return flg;
    }

    public boolean isWifiConnected(Context context) {
        // Returns false when context is null (getActivity() before attach or after detach) or when
        // no Wi-Fi NetworkInfo exists.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void parseResult(List<BannerBean> mListBannerBeans, String version)
            throws Exception {
        // 解析完成，夹入数据
        bannerList = mListBannerBeans;
        // An empty result leaves the stub uninflated and the timestamp unchanged, so no banner
        // shows and the next start on Wi-Fi downloads again.
        if (bannerList.size() > 0) {
            PreferencesUtils.putString(getActivity(), BANNERVERSION,
                    version);
            PreferencesUtils.putLong(getActivity(), BANNERLASTTIME,
                    System.currentTimeMillis());// 用来记录上次访问网络的时间
            mViewStub.inflate();
            initScrollView(view);// 配置广告栏
        }
    }

    private List<BannerBean> buildDefaultList() {
        // The loop runs i = 1 to 4 and appends i after the fixed "0", giving asset paths
        // logo01.png through logo04.png, all sharing one access URL.
        String path = "file:///android_asset/html" + "/" + "logo" + "0";
        String url = "http://www.cooker.example/";
        List<BannerBean> list = new ArrayList<BannerBean>();
        for (int i = 1; i < 5; i++) {
            BannerBean bean = new BannerBean();
            bean.setImageUrl(path + i + ".png");
            bean.setAccessUrl(url);
            list.add(bean);
        }
        return list;
    }

}
