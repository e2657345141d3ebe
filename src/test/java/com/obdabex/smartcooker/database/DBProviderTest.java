/*
 * Exercises the recipe content provider through the application's ContentResolver. A single insert
 * must come back from a query that selects on RECIPEID. A bulkInsert whose second value set names
 * an unknown column must return 0 and leave the table empty.
 */
package com.obdabex.smartcooker.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {

	@Test
	public void insertedRecipeReadsBackThroughItsContentUri() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(DB.Recipe.RECIPEID, "r-1");
		values.put(DB.Recipe.NAME, "Chili");
		resolver.insert(DB.Recipe.CONTENT_URI, values);

		// The "=?" selection is bound to "r-1", so only the row just inserted can match.
		Cursor c = resolver.query(DB.Recipe.CONTENT_URI, null, DB.Recipe.RECIPEID + "=?",
				new String[] { "r-1" }, null);
		// moveToFirst returns false when no row matched, which fails here before the name is read.
		assertTrue(c.moveToFirst());
		assertEquals("Chili", c.getString(c.getColumnIndex(DB.Recipe.NAME)));
		c.close();
	}

	@Test
	public void aBulkInsertRolledBackCountsNoRows() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues chili = new ContentValues();
		chili.put(DB.Recipe.RECIPEID, "r-1");
		ContentValues badColumn = new ContentValues();
		badColumn.put("nosuch", 1); // its update throws, so the whole batch rolls back
		// The first value set is valid and the second is not. A result of 0, together with an
		// empty table below, shows that the valid row was undone too and was not kept on its own.
		assertEquals(0, resolver.bulkInsert(DB.Recipe.CONTENT_URI, new ContentValues[] { chili, badColumn }));
		Cursor c = resolver.query(DB.Recipe.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
