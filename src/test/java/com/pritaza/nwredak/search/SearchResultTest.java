/*
 * Robolectric tests of the SearchResult screen, which takes its criteria as intent extras and
 * shows matching letters in five columns: nuid, letter no, date, subject and dispatch date-time.
 * Each test passes a type, status and subject, sets the seven other criteria to empty strings, and
 * waits for the progress dialog to close. The tests cover matching, a null criterion or user, no
 * match, tapping into SentDetails, the search box, destroying mid-load, and Up.
 */
package com.pritaza.nwredak.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pritaza.nwredak.Stub;
import com.pritaza.nwredak.sent.SentDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

	private static final String N103 = "N103 | IT/2026/9 | 10/27/2026 | Network upgrade | 10/28/2026 09:30:00";
	private static final String N105 = "N105 | ADM/2026/2 | 11/19/2026 | Office timings | 11/20/2026 13:00:00";

	@Before
	public void signIn() throws Exception {
		Stub.start("asha@example.org");
	}

	/** The search form's criteria: type, status and subject as given, the rest left empty. */
	private SearchResult open(String type, String status, String sub) throws Exception {
		SearchResult result = start(type, status, sub).setup().get();
		Stub.settle(() -> !result.progress_dialog.isShowing());
		return result;
	}

	/**
	 * Builds the controller without moving the lifecycle, so the destroy test can stop at
	 * create().
	 */
	private ActivityController<SearchResult> start(String type, String status, String sub) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResult.class)
				.putExtra("type", type).putExtra("status", status).putExtra("sub", sub);
		for (String key : new String[] {"ltrNo", "startDate", "endDate", "DSdate", "DEdate", "senderUnit",
				"senderDepartment"}) {
			intent.putExtra(key, "");
		}
		return Robolectric.buildActivity(SearchResult.class, intent);
	}

	@Test
	public void listsTheLettersThatMatch() throws Exception {
		Stub.assertRows(open("received", "unread", "").sentListView, N103, N105);
	}

	@Test
	public void aMissingCriterionOrSignInIsPostedEmpty() throws Exception {
		// A null subject gives the same rows as an empty one.
		Stub.assertRows(open("received", "unread", null).sentListView, N103, N105);
		Stub.start(null);
		// With no user signed in, nothing comes back and the empty text shows.
		assertEquals(View.VISIBLE, open("both", "both", "").emptyText.getVisibility());
	}

	@Test
	public void showsTheEmptyTextWhenNothingMatches() throws Exception {
		SearchResult result = open("both", "both", "no such subject");
		assertEquals(View.VISIBLE, result.emptyText.getVisibility());
		// Called with no expected rows, assertRows waits for an empty list and then checks for
		// one.
		Stub.assertRows(result.sentListView);
	}

	@Test
	public void tapOpensTheRowsDetails() throws Exception {
		SearchResult result = open("both", "both", "budget");
		// The one matching letter opens SentDetails, whose five lines follow the order of its
		// fields.
		assertEquals("NUID: N102\nLetter No: FIN/2026/4\nDate: 11/09/2026 00:00:00\nSubject: Budget review\n"
				+ "Dispatched: 11/20/2026 12:00:00\n", Stub.tap(result, result.sentListView, 0, SentDetails.class));
	}

	@Test
	public void searchBoxNarrowsTheRowsAndDeletingBringsThemBack() throws Exception {
		SearchResult result = open("received", "unread", "");
		// "it" matches only N103's letter number, and "of" below matches only N105's subject.
		result.search.setText("it");
		Stub.assertRows(result.sentListView, N103);
		// text replaced by other text of the same length
		result.search.setText("of");
		Stub.assertRows(result.sentListView, N105);
		result.search.setText("");
		Stub.assertRows(result.sentListView, N103, N105);
	}

	@Test
	public void destroyWhileLoadingClosesTheDialogAndDropsTheAnswer() throws Exception {
		// The dialog is still showing here, so destroy lands while the answer is due.
		ActivityController<SearchResult> screen = start("both", "both", "").create();
		Stub.assertDestroyDropsTheAnswer(screen, screen.get().progress_dialog, screen.get().sentList);
	}

	@Test
	public void upFinishes() throws Exception {
		SearchResult result = open("both", "both", "");
		shadowOf(result).clickMenuItem(android.R.id.home);
		assertTrue(result.isFinishing());
	}
}
