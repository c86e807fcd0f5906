/*
 * Robolectric tests of the Reply screen opened for letter N101, run against the local server that
 * Stub.start brings up. The server holds two replies to that letter, kept here as the row texts R1
 * and R2, whose date keeps its time. The tests cover the list, the empty text without a letter,
 * tapping into ReplyDetails, the list of received letter ids, the search box, destroying mid-load,
 * and back.
 */
package com.pritaza.nwredak.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pritaza.nwredak.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

	private static final String R1 = "N101 | N101/R1 | 11/05/2026 00:00:00 | Leave policy noted";
	private static final String R2 = "N101 | N101/R2 | 11/06/2026 00:00:00 | Query on leave policy";

	@Before
	public void signIn() throws Exception {
		Stub.start("asha@example.org");
	}

	/**
	 * Returns the controller without moving the lifecycle, so open() can run setup while the
	 * destroy test stops at create().
	 */
	private ActivityController<Reply> start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reply.class).putExtra("nuid", "N101");
		return Robolectric.buildActivity(Reply.class, intent);
	}

	private Reply open() throws Exception {
		Reply reply = start().setup().get();
		Stub.settle(() -> !reply.progress_dialog.isShowing());
		return reply;
	}

	@Test
	public void listsTheRepliesToTheLetter() throws Exception {
		Stub.assertRows(open().replyListView, R1, R2);
	}

	@Test
	public void showsTheEmptyTextWithoutALetter() throws Exception {
		// No nuid extra is given here, and the screen shows its empty text.
		Reply reply = Robolectric.buildActivity(Reply.class).setup().get();
		Stub.settle(() -> !reply.progress_dialog.isShowing());
		assertEquals(View.VISIBLE, reply.emptyText.getVisibility());
	}

	@Test
	public void tapOpensTheRowsDetails() throws Exception {
		Reply reply = open();
		// Position 1 is R2; its details add the reply id and the remark, which the row does not
		// show.
		assertEquals("Reply ID: 12\nNUID: N101\nLetter No: N101/R2\nDate: 11/06/2026 00:00:00\n"
						+ "Subject: Query on leave policy\nRemark: Please clarify half days\n",
				Stub.tap(reply, reply.replyListView, 1, ReplyDetails.class));
	}

	@Test
	public void receiverLtrIdListKeepsTheLettersTheUserReceivedThenLoadsReplies() throws Exception {
		// with no one signed in, no letter is the user's and the replies still load
		for (String[] userAndIds : new String[][] {{"asha@example.org", "'2','3','5',"}, {null, ""}}) {
			Stub.start(userAndIds[0]);
			Reply reply = open();
			// Called after the screen has loaded; each id comes back quoted and followed by a
			// comma, trailing comma included, and with no user signed in the string is empty.
			reply.getReceiverLtrIdList();
			// replyList reaches four entries after this call, whether or not any id was kept.
			Stub.settle(() -> reply.replyList.size() == 4);
			assertEquals(userAndIds[1], reply.receiverLtrIdString);
			assertEquals(4, reply.replyList.size());
		}
	}

	@Test
	public void searchBoxListsEachReplyOnceNarrowsAndDeletingBringsThemBack() throws Exception {
		Reply reply = open();
		// both the nuid and the letter no of each reply start with this
		reply.search.setText("n101");
		// A reply that matches on both columns is still listed only once.
		Stub.assertRows(reply.replyListView, R1, R2);
		reply.search.setText("n101/r2");
		Stub.assertRows(reply.replyListView, R2);
		// text replaced by other text of the same length
		reply.search.setText("n101/r1");
		Stub.assertRows(reply.replyListView, R1);
		reply.search.setText("");
		Stub.assertRows(reply.replyListView, R1, R2);
	}

	@Test
	public void destroyWhileLoadingClosesTheDialogAndDropsTheAnswer() throws Exception {
		ActivityController<Reply> screen = start().create();
		Stub.assertDestroyDropsTheAnswer(screen, screen.get().progress_dialog, screen.get().replyList);
	}

	@Test
	public void backFinishes() throws Exception {
		Reply reply = open();
		reply.onBackPressed();
		assertTrue(reply.isFinishing());
	}
}
