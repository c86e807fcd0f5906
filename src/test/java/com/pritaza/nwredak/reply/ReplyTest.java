package com.pritaza.nwredak.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pritaza.nwredak.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

	private static final String R1 = "N101 | N101/R1 | 11/05/2026 00:00:00 | Leave policy noted";
	private static final String R2 = "N101 | N101/R2 | 11/06/2026 00:00:00 | Query on leave policy";

	@Before
	public void signIn() throws Exception {
		Stub.start("asha@example.org");
	}

	private Reply open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reply.class).putExtra("nuid", "N101");
		Reply reply = Robolectric.buildActivity(Reply.class, intent).setup().get();
		Stub.settle(() -> !reply.progress_dialog.isShowing());
		return reply;
	}

	@Test
	public void listsTheRepliesToTheLetter() throws Exception {
		Stub.assertRows(open().replyListView, R1, R2);
	}

	@Test
	public void tapOpensTheRowsDetails() throws Exception {
		Reply reply = open();
		assertEquals("Reply ID: 12\nNUID: N101\nLetter No: N101/R2\nDate: 11/06/2026 00:00:00\n"
						+ "Subject: Query on leave policy\nRemark: Please clarify half days\n",
				Stub.tap(reply, reply.replyListView, 1, ReplyDetails.class));
	}

	@Test
	public void receiverLtrIdListKeepsTheLettersTheUserReceivedThenLoadsReplies() throws Exception {
		Reply reply = open();
		reply.getReceiverLtrIdList();
		Stub.settle(() -> reply.replyList.size() == 4);
		assertEquals("'2','3','5',", reply.receiverLtrIdString);
		assertEquals(4, reply.replyList.size());
	}

	@Test
	public void searchBoxListsEachReplyOnceNarrowsAndDeletingBringsThemBack() throws Exception {
		Reply reply = open();
		// both the nuid and the letter no of each reply start with this
		reply.search.setText("n101");
		Stub.assertRows(reply.replyListView, R1, R2);
		reply.search.setText("n101/r2");
		Stub.assertRows(reply.replyListView, R2);
		reply.search.setText("");
		Stub.assertRows(reply.replyListView, R1, R2);
	}

	@Test
	public void backFinishes() throws Exception {
		Reply reply = open();
		reply.onBackPressed();
		assertTrue(reply.isFinishing());
	}
}
