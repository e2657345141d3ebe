/*
 * Shows the comments of one recipe in a pull-to-refresh list, fetching them page by page from a
 * web endpoint. Each request carries its mode, load more or refresh, as the action id. The
 * listener checks the reply's code, clears the list on a refresh, and hands the raw text to a
 * handler that parses it and appends the comments. The server's total count, saved on each parse,
 * decides whether reaching the end of the list asks for another page. The first request is started
 * in onCreate, before the list view is set up.
 */
package com.obdabex.smartcooker.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.NetUtils;
import com.obdabex.smartcooker.view.adapter.CommentAdapter;
import com.obdabex.smartcooker.view.bean.JsonBeanComment;
import com.obdabex.smartcooker.view.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多评论
 */
public class CommentMoreActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageButton mBack;
	private XListView mListView;

	private CommentAdapter mAdapter;

	private LoadControler mLoadControler;

	private String recipeId;
	/**
	 * Backing list shared with the adapter; it is cleared and appended in place, and the adapter
	 * sees each change after notifyDataSetChanged.
	 */
	private ArrayList<JsonBeanComment.Message.Comment> mCommentBean;

	/**
	 * Filled by getComment with the recipe id and a 1-based page number.
	 */
	private String GETCOMMENTURL = "http://recipes.example/wp-json/recipe/%s/comment?s=%s";

	/**
	 * Used both as the request action id and as the parse message's what, so a reply can tell a
	 * refresh from a page append.
	 */
	private static final int LOADMORE = 0;
	private static final int REFRESH = 1;

	/**
	 * Set false by the first request, so only that request shows a progress dialog.
	 */
	private boolean first = true;

	/**
	 * Total comments reported by the server in the last parsed reply; zero until one arrives.
	 */
	private int count = 0;

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		private ProgressDialog mProgressDialog;

		@Override
		public void onSuccess(String response, Map<String, String> headers,
				String url, int actionId) {
			System.out.println("actionId:" + actionId + ", OnSucess!\n"
					+ response);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			onStopLoad();

			// On refresh the old comments are dropped here, before the parse message is posted, so
			// the appended page 1 replaces them instead of following them.
			if (isSuccessJson(response)) {
				if (actionId == REFRESH) {
					mCommentBean.clear();
					mAdapter.notifyDataSetChanged();
				}

				Message msg = mParserHandler.obtainMessage();
				msg.what = actionId;
				msg.obj = response;
				mParserHandler.sendMessage(msg);
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			onStopLoad();
			System.out.println("actionId:" + actionId + ", onError!\n"
					+ errorMsg);
			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
					.show();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		@Override
		public void onRequest(int actionId) {
			if (first) {
				first = false;
				mProgressDialog = ProgressDialog.show(
						CommentMoreActivity.this, "Please wait",
						"Comment loading...", true, true);
			}
		}

	};

	/**
	 * Built with no looper argument, so it runs on the thread that creates the activity; it parses
	 * the reply into a JsonBeanComment and appends its comments.
	 */
	private Handler mParserHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String stringObj = (String) msg.obj;
			JsonBeanComment beanComment = jsonParser(stringObj,
					JsonBeanComment.class);
			updateComment(beanComment);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_more_list_view);
		initData();
		initView();
	}

	private void initData() {
		recipeId = getIntent().getStringExtra(ConstantDef.RECIPEID);
		mCommentBean = new ArrayList<JsonBeanComment.Message.Comment>();
		mAdapter = new CommentAdapter(this, mCommentBean);
		getComment(LOADMORE);
	}

	private void getComment(int mode) {
		// Page size is taken as 5: with 12 comments loaded, 12 / 5 + 1 gives page 3; a refresh
		// always asks for page 1.
		int page = mCommentBean.size() / 5 + 1;
		if (mode == REFRESH) {
			page = 1;
		}
		// Without a connection no request is sent, so no listener callback follows.
		if (NetUtils.isConnection(getApplicationContext())) {
			mLoadControler = RequestManager.getInstance().get(
					String.format(GETCOMMENTURL, recipeId, page),
					requestListener, mode);
		}
	}

	private void initView() {
		mHandler = new Handler();
		mBack = (ImageButton) this.findViewById(R.id.id_title_left_btn);
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(R.drawable.back_arrow);
		mBack.setOnClickListener(this);
		((TextView) this.findViewById(R.id.id_title)).setText("Comment");

		mListView = (XListView) findViewById(R.id.refresh_list_view);
		mListView.setVisibility(View.VISIBLE);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mListView.setAdapter(mAdapter);
	}

	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	@Override
	public void onRefresh() {
		getComment(REFRESH);
	}

	@Override
	public void onLoadMore() {
		// When every comment is already loaded, the list's loading state is stopped instead of
		// sending a request.
		if (canLoadMore()) {
			getComment(LOADMORE);
		} else {
			onStopLoad();
		}
	}

	private void onStopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private boolean canLoadMore() {
		boolean flg = false;
		int size = mCommentBean.size();
		// More remain while the server total exceeds what is loaded, or while nothing is loaded
		// yet: a count of 12 with 10 loaded asks for more, a count of 10 with 10 loaded does not.
		if (count > size || size == 0) {
			flg = true;
		}
		return flg;
	}

	private boolean isSuccessJson(String stringobj) {
		boolean rtn = true;
		try {
			JSONObject jsonObject = new JSONObject(stringobj);
			// A non-zero code shows the server message and rejects the reply; a reply that fails
			// to parse, or has no code, is rejected too.
			if (jsonObject.getInt("code") != 0) {
				String errorMsg = jsonObject.getString("message");
				Toast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_SHORT).show();
				rtn = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rtn = false;
		}
		return rtn;
	}

	private void updateComment(JsonBeanComment beanComment) {
		// Overwrites the total with the latest reply's value, which canLoadMore compares against
		// the list size.
		count = beanComment.message.count;
		ArrayList<JsonBeanComment.Message.Comment> comments = beanComment.message.comments;
		mCommentBean.addAll(comments);
		mAdapter.notifyDataSetChanged();
	}

	private <T> T jsonParser(String jsonObj, Class<T> clazz) {
		return JSON.parseObject(jsonObj, clazz);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels the last request started, so its listener does not run after leaving the screen.
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
	}
}
