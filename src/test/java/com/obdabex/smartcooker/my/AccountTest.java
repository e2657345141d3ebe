package com.obdabex.smartcooker.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.AccountInfoActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void myTabEditsTheAccountAndRefusesBadInput() {
		ActivityController<MainActivity> controller = Host.launch(new Intent(Intent.ACTION_MAIN));
		MainActivity main = controller.get();
		main.findViewById(R.id.tab_my_id).performClick();
		main.findViewById(R.id.my_account_header).performClick();
		AccountInfoActivity account = Host.follow(main, AccountInfoActivity.class);
		EditText nickname = account.findViewById(R.id.nickname);
		EditText email = account.findViewById(R.id.email_id);

		assertRefused(account, " ", "ann@mail.example.com", R.string.nickname_cannot_be_empty);
		assertRefused(account, "Ann", "", R.string.email_cannot_be_empty);
		assertRefused(account, "Ann", "ann@mail", R.string.email_uncorrect);

		nickname.setText(" Ann ");
		email.setText("ann@mail.example.com");
		account.findViewById(R.id.confirm_button).performClick();
		assertTrue(account.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

		controller.pause().resume();
		assertEquals("Ann", ((TextView) main.findViewById(R.id.my_nickname)).getText().toString());
		assertEquals("ann@mail.example.com", ((TextView) main.findViewById(R.id.my_email)).getText().toString());
	}

	private static void assertRefused(AccountInfoActivity account, String name, String mail, int message) {
		((EditText) account.findViewById(R.id.nickname)).setText(name);
		((EditText) account.findViewById(R.id.email_id)).setText(mail);
		account.findViewById(R.id.confirm_button).performClick();
		assertEquals(account.getString(message), ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());
	}
}
