/*
 * Shows one recipe from the local database and lets the user cook, rate, comment on, edit, delete
 * and share it. onCreate loads the recipe row and its recommendations, then sends three server
 * GETs. requestListener reposts each reply to mNetHandler by action ID, and the handler applies it
 * to the rating bar, the comment list or beanRecipe on the main thread. The current recipe lives
 * in recipeID and mBean; opening a recommendation pushes the old ID on myStack and updateAllView
 * reloads everything, while the back button pops the stack. Sharing needs a logged-in user and a
 * server copy of the recipe, so without beanRecipe the cooker file is uploaded first and the share
 * dialog opens from the upload reply.
 */
package com.obdabex.smartcooker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareButton;
import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.dialog.RecipeRatingBarDialog;
import com.obdabex.smartcooker.dialog.RecipeShoppingCartDialog;
import com.obdabex.smartcooker.dialog.TimerDialog;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.CookerUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.utils.MyMessageStack;
import com.obdabex.smartcooker.utils.NetUtils;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.utils.plist.DiyData;
import com.obdabex.smartcooker.view.AlertSingleButtonDialog;
import com.obdabex.smartcooker.view.adapter.CommentAdapter;
import com.obdabex.smartcooker.view.adapter.RecommentGridAdapter;
import com.obdabex.smartcooker.view.bean.HistoryLogBean;
import com.obdabex.smartcooker.view.bean.JsonBeanComment;
import com.obdabex.smartcooker.view.bean.JsonBeanRating;
import com.obdabex.smartcooker.view.bean.JsonBeanRecipe;
import com.obdabex.smartcooker.view.bean.RecipesBean;
import com.obdabex.smartcooker.view.bitmap.util.ImageProcessor;
import com.obdabex.smartcooker.view.bitmap.util.ScaleImageProcessor;
import com.obdabex.smartcooker.view.widget.AsyncImageView;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;
import com.obdabex.smartcooker.workstation.client.file.FileClientConst;
import com.pinterest.android.pdk.PDKBoard;
import com.pinterest.android.pdk.PDKCallback;
import com.pinterest.android.pdk.PDKClient;
import com.pinterest.android.pdk.PDKException;
import com.pinterest.android.pdk.PDKResponse;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecipeDetailActivity extends BaseActivity {

    /**
     * Request code for DIYActivity; onActivityResult reloads the recipe when the editor returns a
     * saved ID.
     */
    private static final int REQUESTCODE_DIY = 1;
    private TextView cuisine_name;
    private AsyncImageView cuisine_icon;
    private TextView cuisine_category;
    private ScrollView id_detail_scrollview;
    private ImageButton backBtn;
    private TextView stopBtn, delayBtn, startBtn;
    private RatingBar ratingbar;
    private ImageView favoriteBtn, shareBtn, StarBtn, commentBtn, editBtn, trashBtn;
    private ImageView cartBtn, instructionBtn;
    private WebView webView;
    private RelativeLayout category_rl;
    /**
     * Filled by getCategoryByID as label to value list; updateCategoryView turns each entry into
     * one row of buttons.
     */
    private HashMap<String, ArrayList<String>> categoryMap;
    /**
     * Database row for recipeID; every button handler and updateView read it, so it must be
     * replaced whenever recipeID changes.
     */
    private RecipesBean mBean;
    private String recipeID;
    private DBOperationsHelper help;
    /**
     * Recommendations for mBean's category; the grid's click handler indexes into this list by
     * position, so it must match what the adapter shows.
     */
    private List<RecipesBean> recomendList;
    private GridView mRecommendView;
    private RecommentGridAdapter mRecommendAdapter;
    private ListView commentList;
    /**
     * The same list instance is given to commentAdapter, so updateComment changes its contents in
     * place instead of replacing it.
     */
    private ArrayList<JsonBeanComment.Message.Comment> mCommentBean;
    private CommentAdapter commentAdapter;
    private EditText commentInput;
    private LoadControler mLoadControler;
    private ProgressDialog mProgressDialog;
    private TextView commentNotice, commentMoreBtn;
    private String detail_comment_notice;
    /**
     * Action IDs handed to RequestManager with each request and echoed back to requestListener,
     * which copies them into Message.what so mNetHandler can pick a branch. EDIT_USER_INFO is
     * instead an activity request code used by checkLogin.
     */
    private static final int BASE = 0;
    private static final int GET_COMMENT = BASE + 5;
    private static final int GET_RATING = BASE + 1;
    private static final int GET_RECIPE = BASE + 3;
    private static final int POST_COMMENT = BASE + 6;
    private static final int POST_RATING = BASE + 2;
    private static final int POST_RECIPE = BASE + 4;
    private static final int EDIT_USER_INFO = BASE + 10;

    /**
     * count is the number of characters that replaced old text, so any insertion makes the comment
     * button clickable and a pure deletion (count 0) makes it unclickable, even when other text is
     * still in the box.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (count > 0) {
                commentBtn.setClickable(true);
            } else {
                commentBtn.setClickable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Endpoint templates; those with %s get recipeID through String.format before a GET is sent.
     */
    private String POSTCOMMENTURL = "http://recipes.cookbook.example/wp-json/recipe/comment";
    private String POSTRATINGURL = "http://recipes.cookbook.example/wp-json/recipe/rating";
    private String POSTRECIPEURL = "http://recipes.cookbook.example/wp-json/recipe";
    private String GETCOMMENTURL = "http://recipes.cookbook.example/wp-json/recipe/%s/comment";
    private String GETRATINGURL = "http://recipes.cookbook.example/wp-json/recipe/%s/rating";
    private String GETRECIPEURL = "http://recipes.cookbook.example/wp-json/recipe/%s";
    /**
     * Callbacks for every request this screen sends. Results are not applied here but forwarded to
     * mNetHandler; this listener itself only manages the progress dialog and error toasts.
     */
    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
            System.out.println("actionId:" + actionId + ", OnSucess!\n" + response);
            // UploadFile opened the progress dialog for a recipe upload, so it is closed before
            // the reply is dispatched.
            if (actionId == POST_RECIPE) {
                mProgressDialog.dismiss();
            }
            // The raw reply string travels as msg.obj and the action ID as msg.what, which is all
            // the handler needs to parse it.
            Message msg = mNetHandler.obtainMessage();
            msg.what = actionId;
            msg.obj = response;
            mNetHandler.sendMessage(msg);
            // Rating and comment posts had their dialog opened in onRequest and are closed here;
            // the three GET actions are excluded so a background refresh never closes a dialog
            // that belongs to a post.
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    if (actionId != RecipeDetailActivity.GET_RATING && actionId != RecipeDetailActivity.GET_RECIPE && actionId != RecipeDetailActivity.GET_COMMENT) {
                        mProgressDialog.dismiss();
                    }
                }
            }

        }

        @Override
        public void onError(String errorMsg, String url, int actionId) {
            System.out.println("actionId:" + actionId + ", onError!\n" + errorMsg);
            // The request layer's error text is shown as is; mNetHandler is not told, so no screen
            // or database state changes on failure.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        }

        @Override
        public void onRequest(int actionId) {
            // Only rating and comment posts get a dialog here; it is cancelable, so the user can
            // dismiss it before the reply arrives.
            if (RecipeDetailActivity.POST_RATING == actionId || RecipeDetailActivity.POST_COMMENT == actionId) {
                mProgressDialog = ProgressDialog.show(RecipeDetailActivity.this,
                        "Please wait", "Processing...", true, true);
            }

        }
    };

    /**
     * Screen size filled in onCreate; its width sizes the rating, cart and share dialogs.
     */
    private DisplayMetrics metric;
    private int mStar = 0;
    /**
     * Recipe IDs visited before the current one, pushed on each recommendation click and popped by
     * the back button.
     */
    private MyMessageStack myStack;
    /**
     * Created with no Looper argument while the activity is built, so it is bound to the main
     * thread and every branch may touch views. Each reply's numeric "code" is read first; -1 from
     * getReturnCode (unparsable reply) matches no branch, so nothing changes and no toast appears.
     */
    private Handler mNetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int code;
            JsonBeanRating ratingBean;
            String stringObj = (String) msg.obj;
            String message = null;
            code = getReturnCode(stringObj);
            switch (msg.what) {
                case GET_RATING:
                    if (code == 0) {
                        ratingBean = jsonParser(stringObj, JsonBeanRating.class);
                        // The average arrives as a string; for example "3.6" becomes 3.6f, rounds
                        // to 4, is shown on the bar and is written to the recipe's star column so
                        // updateView can show it offline.
                        if (ratingBean.message.ratings_average != null) {
                            float rating = Float.valueOf(ratingBean.message.ratings_average);
                            int stars = Math.round(rating);
                            updateRatingBar(stars);
                            insertRating2DB(stars);
                        }
                    }
                    break;
                case POST_RATING:
                    if (code == 0) {
                        message = "rating success.";
                        ratingBean = jsonParser(stringObj, JsonBeanRating.class);
                        if (ratingBean.message.ratings_average != null) {
                            // After the user's own rating only the bar changes; the database keeps
                            // the last fetched average until the next GET_RATING reply.
                            updateRatingBar(Float.valueOf(ratingBean.message.ratings_average));
                        }
                    } else if (code == 5) {
                        // the recipe is not on the server yet
                        showUploadConfirmDialog();
                    } else if (code == 7) {
                        message = "You have rated.";
                    }
                    break;
                case GET_RECIPE:
                    if (code == 0) {
                        // A non-null beanRecipe marks the recipe as known to the server; the share
                        // buttons in onClick depend on it.
                        beanRecipe = jsonParser(stringObj, JsonBeanRecipe.class);
                    }
                    break;
                case POST_RECIPE:
                    if (code == 0) {
                        message = "upload recipe success";
                        // postButtonType is 0 when the upload came from the share button, so the
                        // returned server record is kept and the share dialog opens; uploads
                        // confirmed through showUploadConfirmDialog set it to 1 and skip this.
                        if (postButtonType == 0) {
                            beanRecipe = jsonParser(stringObj, JsonBeanRecipe.class);
                            initShareDialog();
                            mShareDialog.show();
                        }
                    } else if (code == 1) {
                        // Codes 1 to 4 each get their own toast; any other code leaves message
                        // null and stays silent.
                        message = "Upload Error(error code 1).";
                    } else if (code == 2) {
                        message = "Upload Error(error code 2).";
                    } else if (code == 3) {
                        message = "Upload Error(error code 3).";
                    } else if (code == 4) {
                        message = "Upload Error(error code 4).";
                    }
                    break;
                case GET_COMMENT:
                    if (code == 0) {
                        // jsonParser returns null on bad JSON and updateComment dereferences the
                        // bean, so the catch keeps a malformed reply from stopping the handler.
                        try {
                            JsonBeanComment beanComment = jsonParser(stringObj, JsonBeanComment.class);
                            updateComment(beanComment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case POST_COMMENT:
                    if (code == 0) {
                        message = "Comment success.";
                    } else if (code == 5) {
                        // the recipe is not on the server yet
                        showUploadConfirmDialog();
                    } else if (code == 6) {
                        message = "Duplicate comment detected; it looks as though you have already said that!";
                    }
                    break;
                default:
                    break;
            }
            // Only branches that set message produce a toast.
            if (message != null) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

    };
    private ShareButton shareButton;
    private TextView shareCancel;
    private ImageView shareMailTo;
    private ImageView shareFacebook;
    private ImageView shareTwitter;
    private ImageView sharePinterest;
    /**
     * Built once by initShareDialog and reused for every later share.
     */
    private Dialog mShareDialog;
    private PDKClient pdkClient;
    /**
     * File and key names of the shared preferences that sharePinterest reads to find a saved
     * Pinterest token.
     */
    private static final String PDK_SHARED_PREF_FILE_KEY = "com.pinterest.android.pdk.PREF_FILE_KEY";
    private static final String PDK_SHARED_PREF_TOKEN_KEY = "PDK_SHARED_PREF_TOKEN_KEY";
    /**
     * Board fields requested by getMyBoards.
     */
    private static final String BOARD_FIELDS = "id,name,description,creator,image,counts,created_at";
    /**
     * Server copy of the current recipe; null until GET_RECIPE or an upload succeeds, and reset by
     * updateAllView when the recipe changes.
     */
    private JsonBeanRecipe beanRecipe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuisine_detail);
        // The Pinterest client is set up first so onActivityResult can forward OAuth results to
        // it.
        pdkClient = PDKClient.configureInstance(this, getString(R.string.pin_key));
        pdkClient.onConnect(this);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        myStack = new MyMessageStack();
        // initData must run before initView: it creates commentAdapter and recomendList, which
        // initView attaches to the list and grid, and mBean, which updateView reads.
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Each request replaces mLoadControler, so only the most recently sent request is
        // cancelled here.
        if (mLoadControler != null) {
            mLoadControler.cancel();
        }
    }

    private void initView() {
        id_detail_scrollview = (ScrollView) findViewById(R.id.id_detail_scrollview);
        cuisine_icon = (AsyncImageView) findViewById(R.id.cuisine_icon);
        cuisine_name = (TextView) findViewById(R.id.cuisine_name);
        cuisine_category = (TextView) findViewById(R.id.cuisine_category);

        backBtn = (ImageButton) findViewById(R.id.id_title_back);
        stopBtn = (TextView) findViewById(R.id.id_title_stop);
        delayBtn = (TextView) findViewById(R.id.id_title_delay);
        startBtn = (TextView) findViewById(R.id.id_title_start);
        ratingbar = (RatingBar) findViewById(R.id.favorite_ratingbar);
        trashBtn = (ImageView) findViewById(R.id.recipe_trash);
        editBtn = (ImageView) findViewById(R.id.recipe_edit);
        favoriteBtn = (ImageView) findViewById(R.id.recipe_favorite);
        cartBtn = (ImageView) findViewById(R.id.recipe_cart);
        shareBtn = (ImageView) findViewById(R.id.recipe_share);
        instructionBtn = (ImageView) findViewById(R.id.recipe_instruction);

        // Five stars match the five-step scale that updateRatingBar rounds to.
        ratingbar.setVisibility(View.VISIBLE);
        ratingbar.setNumStars(5);
        StarBtn = (ImageView) findViewById(R.id.recipe_bottom_star);
        commentBtn = (ImageView) findViewById(R.id.recipe_comment);
        commentInput = (EditText) findViewById(R.id.recipe_comment_input);
        shareButton = (ShareButton) findViewById(R.id.fb_share_button);

        category_rl = (RelativeLayout) findViewById(R.id.recipe_category_rl);
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Cached content is used when present and the network only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        cuisine_icon.setDefaultImageResource(R.drawable.placeholder_image);
        // Each loaded icon is scaled to 140 by 140 with center crop, then given rounded corners.
        cuisine_icon.setImageProcessor(new ImageProcessor() {

            @Override
            public Bitmap processImage(Bitmap bitmap) {
                ScaleImageProcessor sp = new ScaleImageProcessor(140,
                        140, ImageView.ScaleType.CENTER_CROP);
                Bitmap mBitmap = sp.processImage(bitmap);
                mBitmap = sp.getRoundedCornerBitmap(mBitmap);
                return mBitmap;
            }
        });
        commentList = (ListView) findViewById(R.id.id_comment);
        commentNotice = (TextView) findViewById(R.id.comment_notice);
        commentMoreBtn = (TextView) findViewById(R.id.comment_more);
        // commentAdapter already wraps mCommentBean, so updateComment only has to change that list
        // and notify the adapter.
        commentList.setAdapter(commentAdapter);
        setOnClickListener();
        initRecommendViews();
        updateView();
    }

    private void initRecommendViews() {
        mRecommendView = (GridView) findViewById(R.id.recommend_detail);
        mRecommendAdapter = new RecommentGridAdapter(this, recomendList);
        mRecommendView.setAdapter(mRecommendAdapter);
        mRecommendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Pushes the current ID before replacing it so the back button can return here;
            // updateAllView then reloads everything for the chosen recommendation.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remember the current recipe so the back button can return to it
                myStack.appendMessage(recipeID);
                recipeID = recomendList.get(position).getRecipeId();
                updateAllView();
            }
        });
    }

    /**
     * Full refresh after recipeID changes. It scrolls to the top, reloads mBean and the
     * recommendations for its category, drops the old server record so sharing re-checks the
     * server, and starts the three GETs again; recipeID must already hold the new ID because every
     * lookup reads it.
     */
    private void updateAllView() {
        id_detail_scrollview.scrollTo(0, 0);
        mBean = getRecipesBeanByRecipeID(recipeID);
        recomendList = getRecommendedRecipeList(mBean.getCategory());
        mRecommendAdapter.updateData(recomendList);
        beanRecipe = null;
        getNetInfo();
        updateView();
    }

    /**
     * All these buttons route to this activity's onClick, which switches on the view ID.
     */
    private void setOnClickListener() {
        backBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        delayBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        trashBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        instructionBtn.setOnClickListener(this);
        StarBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
    }

    /**
     * recipeID comes from the launching intent; getRecipesBeanByRecipeID throws when no row
     * matches it, so the caller must pass a stored ID.
     */
    private void initData() {
        mCommentBean = new ArrayList<JsonBeanComment.Message.Comment>();
        commentAdapter = new CommentAdapter(this, mCommentBean);
        recipeID = getIntent().getStringExtra(ConstantDef.RECIPEID);
        mBean = getRecipesBeanByRecipeID(recipeID);
        recomendList = getRecommendedRecipeList(mBean.getCategory());
        detail_comment_notice = getResources().getString(R.string.detail_comment_notice);
        getNetInfo();
    }

    /**
     * Fills categoryMap for the current recipeID; the helper is fetched lazily and shared with the
     * cart, timer and start handlers.
     */
    private void getCategoryByID() {
        if (help == null) {
            help = DBOperationsHelper.getInstance();

        }
        categoryMap = help.getCategoryById(recipeID);
    }

    /**
     * Redraws the screen from mBean; call it again after mBean changes.
     */
    private void updateView() {
        // Any nonzero isdiy marks a user-made recipe, the only kind offered delete and edit here.
        if (mBean.getIsdiy() != 0) {
            trashBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.VISIBLE);

        } else {
            trashBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
        }
        if (mBean.getIsfavorite() == 1) {
            favoriteBtn.setSelected(true);
        } else {
            favoriteBtn.setSelected(false);
        }

        cuisine_icon.setPath("111");
        if (!TextUtils.isEmpty(mBean.getIconpath())) {
            cuisine_icon.setPath(mBean.getIconpath());

        }
        cuisine_icon.postInvalidate();
        cuisine_name.setText(mBean.getName());
        cuisine_category.setText(mBean.getCategory());
        // A stored star of 0 leaves the bar as it is; the GET_RATING reply may update it later.
        if (mBean.getStar() > 0) {
            updateRatingBar(mBean.getStar());
        }
        // With no HTML page only the categories are drawn; otherwise the page is loaded as well.
        String url = mBean.getHtmlpath();
        if (TextUtils.isEmpty(url)) {
            updateCategoryView();
        } else {
            // The loaded URL uses a fixed file path prefix, while the existence check below uses
            // the device's external storage directory.
            url = "file:///mnt/sdcard/" + url;
            String path = Environment
                    .getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator + mBean.getHtmlpath();
            File html = new File(path);
            // The view is hidden when the file is missing, but the load below still runs.
            if (!html.exists()) {
                webView.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            // Clearing cache, history and form data keeps the previous recipe's page from showing
            // or being reachable through back navigation after a switch.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.loadUrl(url);
            updateCategoryView();
        }

    }

    /**
     * Rebuilds the category rows: old rows are removed, then each map entry becomes one row
     * numbered from 1 in the map's iteration order.
     */
    private void updateCategoryView() {
        getCategoryByID();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        category_rl.removeAllViewsInLayout();
        category_rl.postInvalidate();

        Iterator<Map.Entry<String, ArrayList<String>>> entries = categoryMap.entrySet().iterator();
        int i = 0;
        while (entries.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = entries.next();
            i++;
            oneLineCategory(entry, i);
        }

    }

    // Lays out one category row: a label followed by up to three clickable values.
    private void oneLineCategory(Map.Entry<String, ArrayList<String>> entry, int line) {
        // IDs let each row and button be placed relative to earlier views. For row 1 the label
        // gets BASE_ID + 3 and its buttons BASE_ID + 0, 1, 2; row 2's label gets BASE_ID + 6 and
        // is placed below BASE_ID + 3, the label of row 1.
        int BASE_ID = 0xF000;
        int TvID = BASE_ID + line * 3;
        int paddingSize = (int) getResources().getDimension(R.dimen.common_margin5);
        RelativeLayout.LayoutParams params;
        TextView txv, Btn[];
        String key = entry.getKey();
        ArrayList<String> value = entry.getValue();
        // Sized for all values, though only the first three slots are filled.
        Btn = new TextView[value.size()];
        txv = new TextView(this);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = 10;
        txv.setId(TvID);
        txv.setText(key + ":");
        txv.setPadding(paddingSize, 3, paddingSize, 3);
        // Every row after the first goes below the previous row's label, whose ID is BASE_ID + 3 *
        // (line - 1).
        if (line > 1) {
            params.addRule(RelativeLayout.BELOW, BASE_ID + 3 * (line - 1));
            params.topMargin = 20;
        }
        category_rl.addView(txv, params);

        int size;
        // At most three values are shown; five values give three buttons.
        if (value.size() > 3)
            size = 3;
        else
            size = value.size();
        for (int i = 0; i < size; i++) {
            Btn[i] = new TextView(this);
            Btn[i].setText(value.get(i));
            Btn[i].setId(BASE_ID * line + i);
            Btn[i].setTag(value.get(i));
            Btn[i].setBackgroundColor(getResources().getColor(R.color.green));
            Btn[i].setTextColor(getResources().getColor(R.color.common_text_color));
            Btn[i].setPadding(paddingSize, 3, paddingSize, 3);
            Btn[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag holds the value shown on the button. Single quotes are doubled for
                    // SQL, so Kid's becomes 'Kid''s'; the subid filter is then turned into an id
                    // filter that SearchResultActivity receives as its WHERE clause.
                    String con = (String) v.getTag();
                    String s_where = "subid = '" + String.valueOf(con).replace("'", "''") + "'";
                    s_where = getRecipeIdListFromCategory(s_where);
                    startActivity2Result(s_where);
                    Toast.makeText(getApplicationContext(), con, Toast.LENGTH_SHORT).show();
                }

            });
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Buttons after row 1 sit below the previous label and share the top edge of this
            // row's label.
            if (line > 1) {
                params.addRule(RelativeLayout.BELOW, BASE_ID + 3 * (line - 1));
                params.addRule(RelativeLayout.ALIGN_TOP, TvID);
            }
            // The first button sits right of the label and each later one right of the button
            // before it, so a row reads label, value 1, value 2, value 3.
            if (i == 0) {
                params.addRule(RelativeLayout.RIGHT_OF, TvID);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, Btn[i - 1].getId());
            }
            params.setMargins(10, 0, 0, 0);
            category_rl.addView(Btn[i], params);
        }
    }

    /**
     * Turns a category filter into an OR list of recipe IDs, each quoted with single quotes
     * doubled; IDs a and b give "id= 'a' or id= 'b'". With no matching IDs the result stays null.
     */
    private String getRecipeIdListFromCategory(String category_where) {
        DBOperationsHelper help = DBOperationsHelper.getInstance();
        String[] selectionArgs = {"ID"};
        ArrayList<String> RecipeIdList = help.getRecipeIdListFromCategory(category_where, selectionArgs);
        String where_recipe_id = null;
        for (int i = 0; i < RecipeIdList.size(); i++) {
            if (i == 0)
                where_recipe_id = "id= '" + String.valueOf(RecipeIdList.get(i)).replace("'", "''") + "'";
            else
                where_recipe_id = where_recipe_id + " or id= '" + String.valueOf(RecipeIdList.get(i)).replace("'", "''") + "'";
        }
        return where_recipe_id;
    }

    /**
     * SearchResultActivity receives the WHERE clause as an extra and runs its own query.
     */
    private void startActivity2Result(String where) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra(ConstantDef.WHERE, where);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The DIY editor may return a new ID after saving; the screen then shows that recipe
            // without reloading recommendations or server data.
            case REQUESTCODE_DIY:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String id = data.getStringExtra(ConstantDef.RECIPEID);
                        if (!TextUtils.isEmpty(id)) {
                            recipeID = id;
                            mBean = getRecipesBeanByRecipeID(recipeID);
                            updateView();
                        }
                    }
                }
                break;
            case EDIT_USER_INFO:
                // Returning from the login screen started by checkLogin clicks share again, so
                // sharing resumes once the user has logged in.
                if (resultCode == RESULT_OK) {
                    shareBtn.performClick();
                }
                break;
        }
        // Every result, whatever its request code, is also handed to the Pinterest client for its
        // OAuth login.
        pdkClient.onOauthResponse(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recipe_trash:
                new AlertDialog.Builder(RecipeDetailActivity.this).setTitle("prompt").setMessage("Are you sure you want to delete it?")
                        .setPositiveButton("ok", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row and its files are removed, then RESULT_OK tells the
                                // caller something changed before this screen closes.
                                deleteDiyRecipe();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).setNegativeButton("cancal", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case R.id.recipe_edit:
                // The editor gets the whole bean; REQUESTCODE_DIY brings the saved ID back to
                // onActivityResult.
                Intent i = new Intent(this, DIYActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(ConstantDef.LAUNCH_TYPE, ConstantDef.RECIPES_PRESET);
                i.putExtra(ConstantDef.DETAIL, mBean);
                startActivityForResult(i, REQUESTCODE_DIY);
                break;
            case R.id.recipe_favorite:
                // The toggled state is both shown and stored as 1 or 0 in isfavorite.
                boolean flg = favoriteBtn.isSelected() ? false : true;
                favoriteBtn.setSelected(flg);
                updateIsfavorite(flg ? 1 : 0);
                break;
            case R.id.recipe_cart:
                if (help == null) {
                    help = DBOperationsHelper.getInstance();
                }
                // The cart dialog gets the screen width, the shared helper and the recipe ID.
                new RecipeShoppingCartDialog(this, metric.widthPixels, help, mBean.getRecipeId()).show();
                break;
            case R.id.recipe_share:
                // Marks the share flow so a successful upload opens the share dialog.
                postButtonType = 0;
                if (!NetUtils.isConnection(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "please check network",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // checkLogin opens the login screen when needed and returns false;
                // onActivityResult clicks share again afterwards.
                if (checkLogin()) {
                    if (mBean != null) {
                        String id = mBean.getRecipeId();
                        // Version rules: no script info gives 0, an empty version string counts as
                        // 1, otherwise the string is parsed as a float.
                        DiyData scriptinfo = CookerUtils.getScriptinfo(id);
                        float version = 0;
                        if (scriptinfo != null) {
                            String versionStr = scriptinfo.getVersion();
                            if (TextUtils.isEmpty(versionStr)) {
                                version = 1;
                            } else {
                                version = Float.valueOf(versionStr);
                            }
                        }
                        File cookerFile = new File(SDCardFileUtils.getCookerFilePath(id));
                        // A missing cooker file is rebuilt only for versions above 1; otherwise
                        // the version drops to 0. Version "2" with no file is regenerated and
                        // passes, while version "1.5" with the file present still fails the check
                        // below.
                        if (!(cookerFile.exists() && cookerFile.isFile())) {
                            if (version > 1) {
                                CookerUtils.saveCookerFile(id);
                            } else {
                                version = 0;
                            }
                        }
                        // only cooker files of version 2 or newer can be shared
                        if (version < 2) {
                            new AlertDialog.Builder(this)
                                    .setMessage(
                                            "The cooker file is in old format. Please edit it and save it first.")
                                    .setPositiveButton("ok",
                                            new android.content.DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                            // Leaves the switch, so neither an upload nor the share dialog
                            // happens.
                            break;
                        }
                    }
                    // Without a server record the recipe must be uploaded first. User-made recipes
                    // are uploaded again on every share; preset recipes already on the server go
                    // straight to the share dialog.
                    if (beanRecipe == null) {
                        UploadFile();
                    } else {
                        if (mBean != null && mBean.getIsdiy() != 0) {
                            UploadFile();
                        } else {
                            initShareDialog();
                            mShareDialog.show();
                        }
                    }
                }
                break;
            case R.id.recipe_instruction:
                Intent intent = new Intent(this, RecipeInstructionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The instruction screen gets the script path as DETAIL and the recipe name as its
                // title.
                intent.putExtra(ConstantDef.DETAIL, mBean.getScriptPath());
                intent.putExtra(ConstantDef.TITLE, mBean.getName());
                startActivity(intent);

                break;
            case R.id.comment_more:
                Intent comment_more = new Intent(this, CommentMoreActivity.class);
                comment_more.putExtra(ConstantDef.RECIPEID, recipeID);
                startActivity(comment_more);
                break;
            case R.id.recipe_bottom_star:
                // The dialog reports the chosen star count, which is posted to the server at once.
                new RecipeRatingBarDialog(this, metric.widthPixels,
                        new RecipeRatingBarDialog.Istar() {

                            @Override
                            public void notifyNum(int star) {
                                mStar = star;
                                postRating(star);
                            }
                        }).show();
                break;
            case R.id.recipe_comment:
                postComment();
                break;
            case R.id.id_title_back:
                // Back first walks myStack through earlier recommendation hops; the activity
                // closes only when the stack is empty.
                if (myStack.isEmpty()) {
                    finish();
                } else {
                    recipeID = myStack.getMessage();
                    updateAllView();
                }
                break;
            case R.id.id_title_stop:
                // Builds a one-part script whose only action is the cmd_parameter value and sends
                // it as a single Bluetooth command.
                CmdPredefinedScriptStruct script = new CmdPredefinedScriptStruct();
                CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart = script.new CmdPredefinedScriptStructPart();
                scriptPart.scriptPartActions.put("cmd_parameter", 0x000D);
                script.scriptParts.add(scriptPart);
                MessageCenterService
                        .pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD, script));

                break;
            case R.id.id_title_delay:
                delayBtnOnClick();
                break;
            case R.id.id_title_start:
                startBtnOnClick();
                break;
            // Mail only needs the local cooker file; the other three targets use server links from
            // beanRecipe and do nothing while it is null.
            case R.id.share_mailto:
                shareMail();
                dismissShareDialog();
                break;
            case R.id.share_facebook:
                if (beanRecipe != null) {
                    shareFaceBook();
                    dismissShareDialog();
                }
                break;
            case R.id.share_twitter:
                if (beanRecipe != null) {
                    shareTwitter();
                    dismissShareDialog();
                }
                break;
            case R.id.share_pinterest:
                if (beanRecipe != null) {
                    sharePinterest();
                    dismissShareDialog();
                }
                break;
            case R.id.share_cancel:
                dismissShareDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order: connStatus must equal 47, no cook may be in progress, and a recipe ID
     * must exist. Only when all pass does the timer dialog open, with command type 24 and the
     * current recipe.
     */
    private void delayBtnOnClick() {

        if (SettingsData.getInstance().connStatus != 47) {
            new AlertSingleButtonDialog(this, getString(R.string.please_connect), getString(R.string.ok), null).show();
        } else if (SettingsData.getInstance().isCooking) {
            new AlertSingleButtonDialog(this, getString(R.string.please_wait), getString(R.string.ok), null).show();
        } else if (TextUtils.isEmpty(recipeID)) {
            new AlertSingleButtonDialog(this, "please save first", getString(R.string.ok), null).show();
        } else {
            if (help == null) {
                help = DBOperationsHelper.getInstance();
            }
            TimerDialog timerDialog = new TimerDialog(this, mBean, help);
            timerDialog.setCmdType(24);
            timerDialog.show();
        }
    }

    /**
     * Same guards as delayBtnOnClick, except a missing ID gives a toast. On success a history
     * entry with the current time is logged, the Bluetooth client is asked to send the recipe's
     * script file, and the name and launch type are recorded in RCApplication.
     */
    private void startBtnOnClick() {
        if (SettingsData.getInstance().connStatus != 47) {
            new AlertSingleButtonDialog(this, getString(R.string.please_connect), getString(R.string.ok), null).show();
        } else if (SettingsData.getInstance().isCooking) {
            new AlertSingleButtonDialog(this, getString(R.string.please_wait), getString(R.string.ok), null).show();
        } else if (TextUtils.isEmpty(recipeID)) {
            Toast.makeText(getApplicationContext(), "please save first", Toast.LENGTH_SHORT).show();
        } else {
            HistoryLogBean bean = new HistoryLogBean();
            bean.setIconpath(mBean.getIconpath());
            bean.setCategory(mBean.getCategory());
            bean.setRecipeId(mBean.getRecipeId());
            bean.setName(mBean.getName());
            String date = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
            bean.setTime(date);
            if (help == null) {
                help = DBOperationsHelper.getInstance();
            }
            // The history entry is written before the command is queued, so it is logged even if
            // sending later fails.
            help.insert_cookinglog(bean);
            MessageCenterService
                    .pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDMULTICMD_NAME,
                            mBean.getScriptPath()));
            RCApplication.setmRecipeName(mBean.getName());
            RCApplication.setmLaunchType(ConstantDef.RECIPES_PRESET);
            scriptFileName = mBean.getName();
        }
    }

    private void initShareDialog() {
        // Built only once; later calls reuse the dialog and its listeners.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(this, R.style.dialog_translucent);
            mShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mShareDialog.setContentView(R.layout.recipe_share_dialog);
            Window window = mShareDialog.getWindow();
            // Anchored to the bottom at full screen width.
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().width = metric.widthPixels;
            shareMailTo = (ImageView) mShareDialog.findViewById(R.id.share_mailto);
            shareFacebook = (ImageView) mShareDialog.findViewById(R.id.share_facebook);
            shareTwitter = (ImageView) mShareDialog.findViewById(R.id.share_twitter);
            sharePinterest = (ImageView) mShareDialog.findViewById(R.id.share_pinterest);

            shareCancel = (TextView) mShareDialog.findViewById(R.id.share_cancel);
            shareMailTo.setOnClickListener(this);
            shareFacebook.setOnClickListener(this);
            shareTwitter.setOnClickListener(this);
            sharePinterest.setOnClickListener(this);
            shareCancel.setOnClickListener(this);
        }
    }

    private void dismissShareDialog() {
        // Safe to call when the dialog was never built or is already closed.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * The current recipeID is passed with the category, so it must be set before this is called.
     */
    private ArrayList<RecipesBean> getRecommendedRecipeList(String category) {
        DBOperationsHelper help = DBOperationsHelper.getInstance();
        return help.getRecommendedRecipeList(category, recipeID);
    }

    private RecipesBean getRecipesBeanByRecipeID(String recipeId) {
        // Quotes are doubled to keep the ID inside the SQL string, and String.valueOf turns a null
        // ID into the text null. The first matching row is returned; an empty result throws.
        String where = "id = '" + String.valueOf(recipeId).replace("'", "''") + "'";
        return DBOperationsHelper.getInstance().getRecipeList(where).get(0);
    }

    private void updateIsfavorite(int flg) {
        ContentValues cValue = new ContentValues();
        cValue.put("isfavorite", flg);
        // Same quote doubling as getRecipesBeanByRecipeID, applied to the current recipeID.
        String where = "id='" + String.valueOf(recipeID).replace("'", "''") + "'";
        DBOperationsHelper.getInstance().update_recipe(cValue, where);
    }

    /**
     * Stores the rounded server average so updateView can show a star count without the network.
     */
    private void insertRating2DB(int rating) {
        ContentValues cValue = new ContentValues();
        cValue.put("star", rating);
        String where = "id='" + String.valueOf(recipeID).replace("'", "''") + "'";
        DBOperationsHelper.getInstance().update_recipe(cValue, where);
    }

    private void deleteDiyRecipe() {
        DBOperationsHelper.getInstance().deleteRecipeByID(recipeID);
        // The delete request is one string: the script path, a comma, then the SD card path
        // followed by / and the recipe ID.
        String message = mBean.getScriptPath() + "," + FileHelper.getSdcardPath() + "/"
                + recipeID;
        MessageCenterService.pushMessage(new RCMessage(FileClientConst.MESSAGE_FILE_DELETE_SCRIPT, message));
    }

    /**
     * Math.round gives whole stars, so 3.5 shows 4 and 3.4 shows 3.
     */
    private void updateRatingBar(float star) {
        int stars = Math.round(star);
        ratingbar.setRating(stars);
    }

    /**
     * The notice shows any positive count through the resource's format string; the more button
     * appears only above three comments and opens CommentMoreActivity through onClick.
     */
    private void updateCommentTitle(int count) {
        if (count > 0) {
            commentNotice.setVisibility(View.VISIBLE);
            commentNotice.setText(String.format(detail_comment_notice, String.valueOf(count)));
        } else {
            commentNotice.setVisibility(View.GONE);
        }
        if (count > 3) {
            commentMoreBtn.setVisibility(View.VISIBLE);
            commentMoreBtn.setOnClickListener(this);
        } else {
            commentMoreBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the saved nickname and email into fields that later posts send; both must be non-null,
     * so an empty string still counts as logged in.
     */
    private boolean isLogin() {
        nickName = PreferencesUtils.getString(getApplicationContext(),
                "nickName", null);
        email = PreferencesUtils.getString(getApplicationContext(), "email",
                null);
        return nickName == null || email == null ? false : true;
    }

    /**
     * Offline gives a toast, no login opens AccountInfoActivity without a result (so the rating is
     * not retried afterwards), otherwise username, email, recipe ID and star count are posted.
     */
    private void postRating(int star) {
        if (!NetUtils.isConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "please check network", Toast.LENGTH_SHORT).show();
        } else if (!isLogin()) {
            Intent intent = new Intent(this, AccountInfoActivity.class);
            startActivity(intent);
        } else {
            RequestMap params = new RequestMap();
            params.put("username", nickName);
            params.put("email", email);
            params.put("recipeid", recipeID);
            params.put("star", String.valueOf(star));
            mLoadControler = RequestManager.getInstance().post(POSTRATINGURL, params,
                    requestListener, POST_RATING);
        }
    }

    /**
     * Blank or whitespace-only text is rejected; trimmed text is posted and the input is cleared
     * at once, before the server answers.
     */
    private void postComment() {
        if (!NetUtils.isConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "please check network", Toast.LENGTH_SHORT).show();
        } else if (!isLogin()) {
            Intent intent = new Intent(this, AccountInfoActivity.class);
            startActivity(intent);
        } else {
            String commentText = null;
            if (commentInput != null) {
                commentText = commentInput.getText().toString();
            }
            if (commentText != null) {
                commentText = commentText.trim();
            }
            if (TextUtils.isEmpty(commentText)) {
                Toast.makeText(getApplicationContext(), "Please enter your review first", Toast.LENGTH_SHORT).show();
            } else {
                RequestMap params = new RequestMap();
                params.put("username", nickName);
                params.put("email", email);
                params.put("recipeid", recipeID);
                params.put("comment", commentText);
                mLoadControler = RequestManager.getInstance().post(POSTCOMMENTURL, params,
                        requestListener, POST_COMMENT);
                commentInput.setText("");
            }
        }
    }

    /**
     * Offline, the GET is skipped without a message and the screen keeps its local data.
     */
    private void getRating() {
        if (NetUtils.isConnection(getApplicationContext())) {
            mLoadControler = RequestManager.getInstance().get(String.format(GETRATINGURL, recipeID),
                    requestListener, GET_RATING);
        }
    }

    private void getComment() {
        if (NetUtils.isConnection(getApplicationContext())) {
            mLoadControler = RequestManager.getInstance().get(
                    String.format(GETCOMMENTURL, recipeID), requestListener,
                    GET_COMMENT);
        }
    }

    private void getRecipe() {
        if (NetUtils.isConnection(getApplicationContext())) {
            mLoadControler = RequestManager.getInstance().get(
                    String.format(GETRECIPEURL, recipeID), requestListener,
                    GET_RECIPE);
        }
    }

    /**
     * Posts the recipe's cooker file with the nickname and email from the last isLogin call as
     * POST_RECIPE; requestListener closes the dialog. If the file is missing nothing happens and
     * no message is shown.
     */
    private void UploadFile() {
        if (!NetUtils.isConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "please check network", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestMap params = new RequestMap();
        String path = SDCardFileUtils.getCookerFilePath(recipeID);
        File uploadFile = new File(path);
        if (uploadFile.exists()) {
            mProgressDialog = ProgressDialog.show(this,
                    "Please wait", "network connecting...", true, true);
            params.put("file", uploadFile);
            params.put("username", nickName);
            params.put("email", email);
            mLoadControler = RequestManager.getInstance().post(POSTRECIPEURL, params,
                    requestListener, POST_RECIPE);
        }
    }

    /**
     * Returns null when fastjson cannot parse the string, so callers must expect null.
     */
    public <T> T jsonParser(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * The title uses the server's count, which is separate from the number of rows received.
     */
    private void updateComment(JsonBeanComment beanComment) {
        ArrayList<JsonBeanComment.Message.Comment> comments = beanComment.message.comments;
        int count = beanComment.message.count;
        updateCommentTitle(count);
        mCommentBean.clear();
        mCommentBean.addAll(comments);
        // Sizes the list to hold every row at once: rows times (item height + 1), so 3 comments at
        // 40px each give 123px.
        commentList.getLayoutParams().height = (int) (comments.size() * (getResources().getDimension(R.dimen.diy_cmd_item_height) + 1));
        commentAdapter.notifyDataSetChanged();

    }

    /**
     * Shown when the server answers code 5 to a rating or comment; the rating or comment itself is
     * not resent. OK uploads the cooker file and sets postButtonType to 1 so the upload reply does
     * not open the share dialog; the handler reads the flag on the main thread only after this
     * click returns, so the later assignment is in time.
     */
    private void showUploadConfirmDialog() {
        LinearLayout layout = new LinearLayout(this);
        TextView tv = new TextView(this);
        tv.setText("This action requires the recipe to be uploaded to the server. Would you like to do so?");
        tv.setTextSize(16);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(tv, pm);
        layout.setGravity(Gravity.CENTER);
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(layout).setPositiveButton(
                "ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        UploadFile();
                        postButtonType = 1;
                    }
                }).setNegativeButton("aborted", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create().show();
    }

    /**
     * Reads the integer "code" field of a reply; a missing field, bad JSON or null input all give
     * -1.
     */
    private int getReturnCode(String stringobj) {
        int ret = -1;
        try {
            ret = new org.json.JSONObject(stringobj).getInt("code");
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Uses startActivityForResult with EDIT_USER_INFO so onActivityResult can retry sharing after
     * login.
     */
    private boolean checkLogin() {
        if (!isLogin()) {
            Intent intent = new Intent(this, AccountInfoActivity.class);
            startActivityForResult(intent, EDIT_USER_INFO);
            return false;
        }
        return true;
    }

    /**
     * Three independent GETs; each reply is applied by its own branch in mNetHandler, so their
     * order does not matter.
     */
    private void getNetInfo() {
        getComment();
        getRating();
        getRecipe();
    }

    /**
     * Attaches the cooker file as a file URI in a mail chooser; with no app to take it, a dialog
     * explains that mail is not set up.
     */
    private void shareMail() {
        String path = SDCardFileUtils.getCookerFilePath(recipeID);
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.no_recipe_file), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String subject = "Very nice app.";
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            String text = getString(R.string.tell_friend_mail);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Uri uri = Uri.parse("file:///" + path);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("message/rfc822");
            String title = "Please Choose Email";
            try {
                startActivity(Intent.createChooser(intent, title));
            } catch (ActivityNotFoundException ex) {
                AlertSingleButtonDialog dialog = new AlertSingleButtonDialog(
                        this, getString(R.string.email_not_configured), getString(R.string.ok), null);
                dialog.show();
            }
        }
    }

    /**
     * The text carries the server's cooker and page links; a picture is attached from the local
     * recipe folder only when the server record has a pic.
     */
    private void shareTwitter() {
        TweetComposer.Builder builder = new TweetComposer.Builder(this);
        builder.text("Cooker:" + beanRecipe.message.cooker + " Html:" + beanRecipe.message.html);
        if (!TextUtils.isEmpty(beanRecipe.message.pic)) {
            String path = SDCardFileUtils.getSDCardPath() + "SmartCooker/" + recipeID + "/" + recipeID + ".jpg";
            File file = new File(path);
            builder.image(Uri.fromFile(file));
        }
        builder.show();
    }

    /**
     * Builds a link share to the server page titled with the local name, opens it in
     * MessageDialog, and also sets it on shareButton and clicks that button.
     */
    private void shareFaceBook() {
        ShareLinkContent.Builder fbBuilder = new ShareLinkContent.Builder();
        fbBuilder.setContentUrl(Uri.parse(beanRecipe.message.html));
        fbBuilder.setContentTitle(mBean.getName());
        ShareLinkContent content = fbBuilder.build();
        MessageDialog.show(this, content);
        shareButton.setShareContent(content);
        shareButton.performClick();
    }

    /**
     * Requires a server picture; with no saved token it logs in first, and both paths end in
     * getMyBoards.
     */
    private void sharePinterest() {
        if (TextUtils.isEmpty(beanRecipe.message.pic)) {
            Toast.makeText(this, getString(R.string.no_pic), Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences prefs = getSharedPreferences(PDK_SHARED_PREF_FILE_KEY,
                    Context.MODE_PRIVATE);
            String token = prefs.getString(PDK_SHARED_PREF_TOKEN_KEY, null);
            if (TextUtils.isEmpty(token)) {
                loginPinterest();
            } else {
                getMyBoards();
            }
        }
    }

    /**
     * Requested permissions cover reading and writing; a successful login continues to
     * getMyBoards, a failure shows a toast.
     */
    private void loginPinterest() {
        List<String> scopes = new ArrayList<>();
        scopes.add("read_public");
        scopes.add("read_private");
        scopes.add("read_relationships");
        scopes.add("write_private");
        scopes.add("write_public");
        scopes.add("write_relationships");
        pdkClient.login(this, scopes, new PDKCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                getMyBoards();
            }

            @Override
            public void onFailure(PDKException exception) {
                super.onFailure(exception);

                Toast.makeText(RecipeDetailActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Pins to the app's board if it exists, otherwise creates the board and pins to it.
    private void getMyBoards() {
        // Boards are matched by exact name from a string resource and the first match wins.
        // Failures reach only the base callback, so the user sees nothing.
        pdkClient.getMyBoards(BOARD_FIELDS, new PDKCallback() {

            @Override
            public void onSuccess(PDKResponse response) {
                super.onSuccess(response);
                List<PDKBoard> list = response.getBoardList();
                for (PDKBoard pdkBoard : list) {
                    if (pdkBoard.getName().equals(getResources().getString(R.string.pinterest_boardname))) {
                        pinIt(pdkBoard.getUid());
                        return;
                    }
                }
                createInstantBoard();
            }

            @Override
            public void onFailure(PDKException exception) {
                super.onFailure(exception);
            }
        });
    }

    /**
     * The new board takes its name from the same resource; on success the pin goes to its UID.
     */
    private void createInstantBoard() {
        pdkClient.createBoard(getResources().getString(R.string.pinterest_boardname),
                "Make the best deal", new PDKCallback() {

                    @Override
                    public void onSuccess(PDKResponse response) {
                        super.onSuccess(response);
                        pinIt(response.getBoard().getUid());
                    }

                    @Override
                    public void onFailure(PDKException exception) {
                        super.onFailure(exception);
                    }
                });
    }

    /**
     * The pin uses the local recipe name as its note, the server picture as its image and the
     * server page as its link; the outcome is shown as a toast.
     */
    private void pinIt(String id) {
        pdkClient.createPin(mBean.getName(), id, beanRecipe.message.pic, beanRecipe.message.html,
                new PDKCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Toast.makeText(RecipeDetailActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(PDKException exception) {
                        super.onFailure(exception);
                        Toast.makeText(RecipeDetailActivity.this, "Failed", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Set to 0 by the share button and to 1 by showUploadConfirmDialog; only the POST_RECIPE
     * branch reads it.
     */
    private int postButtonType = 0;//0:share button pressed,others
}
