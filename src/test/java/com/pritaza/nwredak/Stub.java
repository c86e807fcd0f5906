package com.pritaza.nwredak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the stand-in server of stubs/ on the port that the app's URLs name, signs a
 * user in as the app's sign-in would, and reads what the screens show once the answers, which
 * arrive on the main looper, are in.
 */
public final class Stub {

	private Stub() {}

	public static void start(String email) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("EDAK", Context.MODE_PRIVATE).edit().putString("email", email).commit();
		int port = new URL(context.getString(R.string.receivedltr)).getPort();
		if (reachable(port)) {
			return;
		}
		Process server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 200 && !reachable(port); i++) {
			Thread.sleep(50);
		}
	}

	private static boolean reachable(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until done holds, or for ten seconds at most. */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Each row the list shows, as the texts of its views joined by " | ". */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			List<String> texts = new ArrayList<>();
			for (int j = 0; j < row.getChildCount(); j++) {
				texts.add(((TextView) row.getChildAt(j)).getText().toString());
			}
			rows.add(String.join(" | ", texts));
		}
		return rows;
	}

	/** Waits for the list to show these rows, then checks that it does. */
	public static void assertRows(ListView list, String... expected) throws InterruptedException {
		settle(() -> rows(list).equals(Arrays.asList(expected)));
		assertEquals(Arrays.asList(expected), rows(list));
	}

	/**
	 * Destroys a screen just created, while its answer is still due: its dialog closes and the
	 * answer, once in, adds no row.
	 */
	public static void assertDestroyDropsTheAnswer(ActivityController<?> screen, ProgressDialog dialog,
			List<?> rows) throws InterruptedException {
		int before = rows.size();
		screen.destroy();
		assertFalse(dialog.isShowing());
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, rows.size());
	}

	/** Taps the row, checks that it starts the given screen, starts that and returns its text. */
	public static String tap(Activity activity, ListView list, int position, Class<? extends Activity> screen) {
		shadowOf(list).performItemClick(position);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(screen, started).setup().get();
		return ((TextView) details.findViewById(R.id.details)).getText().toString();
	}
}
