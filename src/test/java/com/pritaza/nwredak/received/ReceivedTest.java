package com.pritaza.nwredak.received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ReceivedTest {

	@Test
	public void startsWithListEmptyTextAndSearchBox() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("EDAK", Context.MODE_PRIVATE).edit().putString("email", "asha@example.org").commit();
		Intent intent = new Intent(context, Received.class).putExtra("status", "unread");
		Received received = Robolectric.buildActivity(Received.class, intent).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(received.receivedListView);
		assertEquals(View.GONE, received.emptyText.getVisibility());
		assertNotNull(received.search);
	}
}
