/*
 * Robolectric tests of the My tab: editing the account reached from its header, and listing a
 * starred recipe under favourites. The account test passes three invalid nickname and email pairs
 * through assertRefused; each must raise a toast and leave the screen open. A valid pair then
 * finishes the screen with RESULT_OK, and after a pause and resume MainActivity must show the
 * saved, trimmed values. The favourites test stars a recipe on its detail screen and goes back.
 * The favourites list must then hold that one row, and tapping it must open the recipe again.
 */
package com.obdabex.smartcooker.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.AccountInfoActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MyFavoritesActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@Test
	public void accountIsEditedCheckedAndShown() {
		ActivityController<MainActivity> controller = Host.launch(new Intent(Intent.ACTION_MAIN));
		MainActivity main = controller.get();
		// All later edits happen on this one account instance, so the refused attempts and the
		// accepted one share the same two fields.
		AccountInfoActivity account = My.open(main, R.id.my_account_header, AccountInfoActivity.class);

		// A nickname of a single space must be refused as empty, so whitespace alone does not
		// count as a name; the email is valid here so only the nickname rule can trip.
		assertRefused(account, " ", "ann@mail.example.com", R.string.nickname_cannot_be_empty);
		assertRefused(account, "Ann", "", R.string.email_cannot_be_empty);
		// An address with no dotted domain after the @ must be refused as malformed rather than as
		// empty.
		assertRefused(account, "Ann", "ann@mail", R.string.email_uncorrect);

		((EditText) account.findViewById(R.id.nickname)).setText(" Ann ");
		((EditText) account.findViewById(R.id.email_id)).setText("ann@mail.example.com");
		// Surrounding spaces in the nickname are accepted, but the header check below expects them
		// stripped to "Ann".
		account.findViewById(R.id.confirm_button).performClick();
		assertTrue(account.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

		// The header is expected to pick up the saved account when MainActivity comes back to the
		// foreground, so it is paused and resumed before it is read.
		controller.pause().resume();
		assertEquals("Ann", ((TextView) main.findViewById(R.id.my_nickname)).getText().toString());
		assertEquals("ann@mail.example.com", ((TextView) main.findViewById(R.id.my_email)).getText().toString());
	}

	private static void assertRefused(AccountInfoActivity account, String name, String mail, int message) {
		((EditText) account.findViewById(R.id.nickname)).setText(name);
		((EditText) account.findViewById(R.id.email_id)).setText(mail);
		account.findViewById(R.id.confirm_button).performClick();
		// A refusal is recognised by the latest toast's text matching the given string resource,
		// and the screen must stay open for the next attempt.
		assertEquals(account.getString(message), ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());
	}

	@Test
	public void favoritesListTheStarredRecipeAndOpenIt() {
		MainActivity main = My.launchWithRecipes();
		RecipeDetailActivity detail = My.openRecipe(main, "Chicken Rice");
		// Starring and then going back returns to MainActivity, from which the favourites row is
		// opened.
		detail.findViewById(R.id.recipe_favorite).performClick();
		detail.findViewById(R.id.id_title_back).performClick();

		MyFavoritesActivity favorites = My.open(main, R.id.my_row_favorites, MyFavoritesActivity.class);
		assertEquals(1, ((ListView) favorites.findViewById(R.id.id_my_favorites)).getCount());
		assertEquals("Chicken Rice", My.rowText(favorites, R.id.id_my_favorites, 0, R.id.category_rst_name));
		My.tapRow(favorites, R.id.id_my_favorites, 0);
		// Tapping the favourite row must start a detail screen for that same recipe.
		detail = Host.follow(favorites, RecipeDetailActivity.class);
		assertEquals("Chicken Rice", ((TextView) detail.findViewById(R.id.cuisine_name)).getText().toString());
	}
}
