/*
 * Robolectric tests of the Received screen, run against the local server that Stub.start brings up
 * on the port the app's URLs name. Each test opens the screen and waits for its progress dialog to
 * close. It then reads the rows through Stub.rows, which joins the texts of each row's views with
 * " | ". The tests cover order, the status filter, the empty text, tapping into ReceivedDetails,
 * the search box, destroying mid-load, and leaving with RESULT_OK.
 */
package com.pritaza.nwredak.received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pritaza.nwredak.Stub;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceivedTest {

	@Before
	public void signIn() throws Exception {
		// Stores the email under "EDAK" and starts the server only when its port is not already
		// reachable, so later tests reuse the one already running.
		Stub.start("asha@example.org");
	}

	/**
	 * A null status leaves the extra out altogether, and the third check of the status test relies
	 * on this.
	 */
	private Received open(String status) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Received.class);
		if (status != null) {
			intent.putExtra("status", status);
		}
		Received received = Robolectric.buildActivity(Received.class, intent).setup().get();
		// Runs the main looper for up to ten seconds until the dialog has closed, and only then
		// are any rows read.
		Stub.settle(() -> !received.progress_dialog.isShowing());
		return received;
	}

	@Test
	public void listsTheLettersTheUserReceivedNewestFirst() throws Exception {
		// the stand-in answers in letter order: N102, N103, N105; N105 went at 12:40, N102 at 11:30
		// on the same day
		Received received = open("both");
		// The server sends N102, N103, N105, so this order shows that the screen reorders the
		// rows; N105 comes before N102 on the time of day alone.
		assertEquals(Arrays.asList(
				"N105 | ADM/2026/2 | 11/19/2026 | Office timings",
				"N102 | FIN/2026/4 | 11/09/2026 | Budget review",
				"N103 | IT/2026/9 | 10/27/2026 | Network upgrade"), Stub.rows(received.receivedListView));
		assertEquals(View.GONE, received.emptyText.getVisibility());
	}

	@Test
	public void statusPicksReadOrUnreadInAnyCaseAndNoneMeansBoth() throws Exception {
		// One read row plus two unread rows makes the three rows seen with no status.
		assertEquals(Arrays.asList("N102 | FIN/2026/4 | 11/09/2026 | Budget review"),
				Stub.rows(open("READ").receivedListView));
		assertEquals(2, Stub.rows(open("Unread").receivedListView).size());
		assertEquals(3, Stub.rows(open(null).receivedListView).size());
	}

	@Test
	public void showsTheEmptyTextWhenNothingCameBackOrNoOneSignedIn() throws Exception {
		for (String user : new String[] {"nobody@example.org", null}) {
			Stub.start(user);
			Received received = open("both");
			// No adapter is set at all, rather than an empty one.
			assertNull(received.receivedListView.getAdapter());
			assertEquals(View.VISIBLE, received.emptyText.getVisibility());
		}
	}

	@Test
	public void tapOpensTheRowsDetails() throws Exception {
		Received received = open("unread");
		// Newest first, the unread rows are N105 then N103, so position 1 opens N103; its details
		// add the letter id, the full date-time and the sender, which the row leaves out.
		assertEquals("Letter ID: 3\nNUID: N103\nLetter No: IT/2026/9\nDate: 10/27/2026 00:00:00\n"
						+ "Subject: Network upgrade\nDispatched: 10/28/2026 09:30:00\nSender: meena@example.org\n",
				Stub.tap(received, received.receivedListView, 1, ReceivedDetails.class));
	}

	@Test
	public void searchBoxNarrowsTheRowsAndDeletingBringsThemBack() throws Exception {
		Received received = open("both");
		received.search.setText("fin");
		Stub.assertRows(received.receivedListView, "N102 | FIN/2026/4 | 11/09/2026 | Budget review");
		// text replaced by other text of the same length
		received.search.setText("net");
		Stub.assertRows(received.receivedListView, "N103 | IT/2026/9 | 10/27/2026 | Network upgrade");
		received.search.setText("");
		Stub.settle(() -> Stub.rows(received.receivedListView).size() == 3);
		assertEquals(3, Stub.rows(received.receivedListView).size());
		received.search.setText("zz");
		Stub.assertRows(received.receivedListView);
		assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyWhileLoadingClosesTheDialogAndDropsTheAnswer() throws Exception {
		// Calling create() alone leaves the request out and the dialog showing, so destroy lands
		// while the answer is still due.
		ActivityController<Received> screen = Robolectric.buildActivity(Received.class).create();
		Stub.assertDestroyDropsTheAnswer(screen, screen.get().progress_dialog, screen.get().receivedList);
	}

	@Test
	public void backAndUpFinishWithResultOk() throws Exception {
		Received back = open("both");
		back.onBackPressed();
		Received up = open("both");
		shadowOf(up).clickMenuItem(android.R.id.home);
		for (Received received : new Received[] {back, up}) {
			assertTrue(received.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(received).getResultCode());
		}
	}
}
