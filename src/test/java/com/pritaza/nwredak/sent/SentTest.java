/*
 * Robolectric tests of the Sent screen, which lists the letters the signed-in user sent as nuid,
 * letter no, date, subject and dispatch date-time. Each test opens the screen, waits for the
 * progress dialog to close, and reads the rows. The tests cover the list, the empty text, tapping
 * into SentDetails, the search box, destroying mid-load, and Up.
 */
package com.pritaza.nwredak.sent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pritaza.nwredak.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SentTest {

	private static final String N101 = "N101 | HR/2026/11 | 11/02/2026 | Leave policy | 11/03/2026 10:00:00";
	private static final String N104 = "N104 | HR/2026/12 | 11/30/2026 | Holiday list | 12/01/2026 11:00:00";

	@Before
	public void signIn() throws Exception {
		Stub.start("asha@example.org");
	}

	private Sent open() throws Exception {
		Sent sent = Robolectric.buildActivity(Sent.class).setup().get();
		Stub.settle(() -> !sent.progress_dialog.isShowing());
		return sent;
	}

	@Test
	public void listsOnlyTheLettersTheUserSentInAnyCase() throws Exception {
		// Only N101 and N104 show, in that order.
		Stub.assertRows(open().sentListView, N101, N104);
	}

	@Test
	public void showsTheEmptyTextWhenTheUserSentNoneOrNoOneSignedIn() throws Exception {
		// kiran received a letter, so the server answers with it, but sent none
		for (String user : new String[] {"kiran@example.org", null}) {
			Stub.start(user);
			// The empty text shows even when the server returns a letter, so the screen itself
			// drops rows the user did not send.
			assertEquals(View.VISIBLE, open().emptyText.getVisibility());
		}
	}

	@Test
	public void tapOpensTheRowsDetails() throws Exception {
		Sent sent = open();
		// Position 1 is N104, shown here with the time on its date.
		assertEquals("NUID: N104\nLetter No: HR/2026/12\nDate: 11/30/2026 00:00:00\nSubject: Holiday list\n"
				+ "Dispatched: 12/01/2026 11:00:00\n", Stub.tap(sent, sent.sentListView, 1, SentDetails.class));
	}

	@Test
	public void searchBoxNarrowsTheRowsAndDeletingBringsThemBack() throws Exception {
		Sent sent = open();
		sent.search.setText("holi");
		// "holi" matches only N104's subject.
		Stub.assertRows(sent.sentListView, N104);
		// text replaced by longer other text
		sent.search.setText("leave");
		Stub.assertRows(sent.sentListView, N101);
		sent.search.setText("");
		Stub.assertRows(sent.sentListView, N101, N104);
	}

	@Test
	public void destroyWhileLoadingClosesTheDialogAndDropsTheAnswer() throws Exception {
		// Calling create() alone keeps the answer due, so destroy must close the dialog and leave
		// sentList as it was.
		ActivityController<Sent> screen = Robolectric.buildActivity(Sent.class).create();
		Stub.assertDestroyDropsTheAnswer(screen, screen.get().progress_dialog, screen.get().sentList);
	}

	@Test
	public void upFinishes() throws Exception {
		Sent sent = open();
		shadowOf(sent).clickMenuItem(android.R.id.home);
		assertTrue(sent.isFinishing());
	}
}
