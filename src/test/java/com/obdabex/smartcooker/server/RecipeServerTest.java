/*
 * Drives the recipe detail screen against a RecipeServer. Comments and ratings are loaded and
 * posted, comments page in a CommentMoreActivity, and sharing uploads the recipe's .cooker file
 * before it offers links. setUp starts the server, launches MainActivity and waits for the version
 * preference, then keeps the first built-in recipe's id for every server call. login only writes
 * the nickname and email preferences, so tests that post or rate call it before opening the
 * recipe. uploadWithComments puts the recipe and its comments on the server beforehand.
 */
package com.obdabex.smartcooker.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.AccountInfoActivity;
import com.obdabex.smartcooker.activity.CommentMoreActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.host.RecipeServer;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.view.bean.JsonBeanComment;
import com.obdabex.smartcooker.view.bean.RecipesBean;
import com.obdabex.smartcooker.view.widget.AsyncImageView;
import com.obdabex.smartcooker.view.widget.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecipeServerTest {

	private RecipeServer server;
	private MainActivity main;
	private String id;

	@Before
	public void setUp() throws Exception {
		server = RecipeServer.start();
		main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		// The version preference reaching 2 is taken to mean the built-in recipes are installed;
		// the wait lasts up to 60 s.
		Host.waitFor("the built-in recipes", 60000, () -> PreferencesUtils.getInt(main, "version") == 2);
		// isdiy = '0' selects the built-in recipes.
		id = DBOperationsHelper.getInstance().getRecipeList("isdiy = '0'").get(0).getRecipeId();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void detailLoadsCommentsAndRatingThenPostsAndRates() throws Exception {
		uploadWithComments(4);
		server.rate(id, "Ann", "ann@example.com", 5);
		login();
		RecipeDetailActivity detail = openRecipe();
		ListView comments = detail.findViewById(R.id.id_comment);
		RatingBar stars = detail.findViewById(R.id.favorite_ratingbar);
		// With four comments on the server, the detail list shows three, while the notice counts
		// all four.
		Host.waitFor("comments and rating", 10000, () -> comments.getAdapter().getCount() == 3 && stars.getRating() == 5);
		assertEquals("Comments (4)", ((TextView) detail.findViewById(R.id.comment_notice)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_more).getVisibility());
		// Newest first: position 0 holds the last comment posted.
		assertEquals("Comment 4", comment(comments, 0).comment);
		// The server's rating is also written to the recipe's star in the local database.
		assertEquals(5, recipeStar());
		// The row view is built fresh, so its avatar load starts here and is then polled for.
		AsyncImageView avatar = comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment_avatar);
		Host.waitFor("the avatar from the server", 5000, () -> avatar.getDrawable() instanceof BitmapDrawable);

		postComment(detail, "Tasty", "Comment success.");
		rate(detail, 2, "rating success.");
		assertEquals(4, stars.getRating(), 0); // (5 + 2) / 2 rounded
	}

	@Test
	public void answerCodesShowTheirMessages() throws Exception {
		login();
		RecipeDetailActivity detail = openRecipe();
		((EditText) detail.findViewById(R.id.recipe_comment_input)).setText("Good");
		detail.findViewById(R.id.recipe_comment).performClick();
		// Nothing was uploaded in this test, so the first comment brings an offer to upload
		// instead; the loading ProgressDialog is kept out of the wait.
		Host.waitFor("the upload offer", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor("the upload", 5000, () -> "upload recipe success".equals(ShadowToast.getTextOfLatestToast()));

		postComment(detail, "Good", "Comment success.");
		// Posting the same text again gets the server's duplicate answer as a toast.
		postComment(detail, "Good", "Duplicate comment detected; it looks as though you have already said that!");
		rate(detail, 3, "rating success.");
		// A second rating by the same user is refused, so the bar keeps the first value of 3.
		rate(detail, 5, "You have rated.");
		assertEquals(3, ((RatingBar) detail.findViewById(R.id.favorite_ratingbar)).getRating(), 0);
	}

	@Test
	public void moreCommentsPageByFiveLoadMoreAndRefresh() throws Exception {
		uploadWithComments(12);
		RecipeDetailActivity detail = openRecipe();
		View more = detail.findViewById(R.id.comment_more);
		Host.waitFor("the more link", 10000, () -> more.getVisibility() == View.VISIBLE);
		more.performClick();
		CommentMoreActivity page = Host.follow(detail, CommentMoreActivity.class);
		XListView list = page.findViewById(R.id.refresh_list_view);
		// The footer is the first child of the last adapter item, and clicking it asks for the
		// next page.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		// The first page holds five comments; each footer click adds up to five more, giving 10,
		// then 12, then still 12 once all are loaded.
		waitRows(list, 5);
		for (int rows : new int[] { 10, 12, 12 }) {
			footer.performClick();
			waitRows(list, rows);
		}
		Host.settle();
		assertEquals(12, list.getAdapter().getCount() - 2); // all loaded: no further page is asked for
		// Oldest last: Comment 1 sits at position 12, after one leading item and eleven newer
		// comments.
		assertEquals("Comment 1", comment(list, 12).comment);

		server.comment(id, "Zoe", "zoe@example.com", "Comment 13");
		long t = SystemClock.uptimeMillis();
		// A press, a downward drag of 390 pixels and a release pull the list down to refresh it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		// The refresh starts over with one page of five, and the new comment comes first after the
		// leading item.
		waitRows(list, 5);
		assertEquals("Comment 13", comment(list, 1).comment);
	}

	@Test
	public void shareUploadsThenOffersMailFacebookTwitterPinterest() throws Exception {
		RecipeDetailActivity detail = openRecipe();
		detail.findViewById(R.id.recipe_share).performClick();
		AccountInfoActivity account = Host.follow(detail, AccountInfoActivity.class);
		((EditText) account.findViewById(R.id.nickname)).setText("Bo");
		((EditText) account.findViewById(R.id.email_id)).setText("bo@example.com");
		account.findViewById(R.id.confirm_button).performClick();
		// Robolectric does not deliver the account screen's result, so it is handed back by hand
		// with no data intent.
		shadowOf(detail).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), null);
		// The upload runs in the background before the share dialog appears, so this polls up to
		// 10 s for a dialog holding the share buttons.
		Host.waitFor("the share dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.share_mailto) != null);
		Dialog share = ShadowDialog.getLatestDialog();

		share.findViewById(R.id.share_mailto).performClick();
		// The mail button starts a chooser, and the SEND intent inside it carries the exported
		// file.
		Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		File cooker = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The attached file is named after the recipe id with the .cooker suffix.
		assertTrue(cooker.isFile() && cooker.getName().equals(id + ".cooker"));
		share.findViewById(R.id.share_facebook).performClick();
		String html = shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(html, html.startsWith("http://recipes.cookbook.example/wp-content/recipes/" + id + "/"));
		share.findViewById(R.id.share_twitter).performClick();
		// The text carries the cooker file's link and then the same HTML link that the previous
		// button's text had.
		assertEquals("Cooker:http://recipes.cookbook.example/wp-content/recipes/" + id + "/" + id + ".cooker Html:" + html,
				shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		for (int pin = 0; pin < 2; pin++) { // signed in: the app's board is made, then used
			// Reset on each round, so the Success toast that is checked belongs to this click.
			ShadowToast.reset();
			share.findViewById(R.id.share_pinterest).performClick();
			Host.settle();
			assertEquals("Success", ShadowToast.getTextOfLatestToast());
		}

		GridView recommended = detail.findViewById(R.id.recommend_detail); // not on the server yet
		String other = ((RecipesBean) recommended.getItemAtPosition(0)).getRecipeId();
		// The recommended recipe opens in the same detail screen, so the same share dialog object
		// is awaited again.
		recommended.performItemClick(null, 0, 0);
		detail.findViewById(R.id.recipe_share).performClick();
		Host.waitFor("its upload and share dialog", 10000, share::isShowing);
		share.findViewById(R.id.share_twitter).performClick();
		// The shared text now names the other recipe's .cooker file.
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(other + ".cooker"));
	}

	private RecipeDetailActivity openRecipe() {
		((GridView) main.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		return Host.follow(main, RecipeDetailActivity.class);
	}

	private void login() {
		// Sign-in here is only these two preferences.
		PreferencesUtils.putString(main, "nickName", "Bo");
		PreferencesUtils.putString(main, "email", "bo@example.com");
	}

	private void uploadWithComments(int n) throws Exception {
		// Uploads the recipe's local .cooker file under one user, then adds n comments numbered 1
		// to n in order.
		server.upload(new File(SDCardFileUtils.getCookerFilePath(id)), "Ann", "ann@example.com");
		for (int i = 1; i <= n; i++) {
			server.comment(id, "User " + i, "user" + i + "@example.com", "Comment " + i);
		}
	}

	private void postComment(RecipeDetailActivity detail, String text, String toast) {
		((EditText) detail.findViewById(R.id.recipe_comment_input)).setText(text);
		// Clearing old toasts keeps an earlier, equal message from ending the wait early.
		ShadowToast.reset();
		detail.findViewById(R.id.recipe_comment).performClick();
		Host.waitFor(toast, 5000, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void rate(RecipeDetailActivity detail, int star, String toast) {
		detail.findViewById(R.id.recipe_bottom_star).performClick();
		// The latest dialog is the rating dialog that the star button opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.indicator_ratingbar)).setRating(star);
		ShadowToast.reset();
		dialog.findViewById(R.id.ratingbar_ok).performClick();
		Host.waitFor(toast, 5000, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int recipeStar() {
		// Reads the star saved in the local database for this recipe.
		return DBOperationsHelper.getInstance().getRecipeList("id = '" + id + "'").get(0).getStar();
	}

	private static JsonBeanComment.Message.Comment comment(ListView list, int position) {
		return (JsonBeanComment.Message.Comment) list.getAdapter().getItem(position);
	}

	private static void waitRows(XListView list, int rows) {
		// Subtracts the two adapter items that are not comments.
		Host.waitFor(rows + " comments", 5000, () -> list.getAdapter().getCount() - 2 == rows);
	}
}
