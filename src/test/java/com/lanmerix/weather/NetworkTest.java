/*
 * Robolectric tests of HttpConnFactory, HttpHandler and WaitingDialog against loopback sockets.
 * closedUrl gives a port with nothing listening, and one test runs a one-shot server thread
 * controlled by two latches. Results are read from callbacks, from ShadowToast, and by reflection
 * from the requestid, isRun and thread fields of entries in the static
 * HttpConnFactory.httpClientList. Toasts appear only after the main looper runs, so tests idle it
 * or wait before asserting.
 */
package com.lanmerix.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanmerix.weather.http.*;
import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.ui.widget.WaitingDialog;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	/**
	 * One BACK key-down event, reused for both dialogs.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** A failed GET calls back 0 and "" and toasts http_server_err once the main looper runs. */
	@Test
	public void failedGetShowsServerError() throws Exception {
		BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		// The callback joins id, code and message with slashes; "1/0/" means id 1, code 0 and an
		// empty message.
		HttpConnFactory.getInstance().doGet(1, closedUrl(), (id, r, code, msg) -> got.add(id + "/" + code + "/" + msg), null);
		assertEquals("1/0/", got.poll(15, TimeUnit.SECONDS));
		// When the callback has fired, no toast is showing yet; it appears only once the main
		// looper runs.
		assertNull(ShadowToast.getTextOfLatestToast());
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text(R.string.http_server_err), ShadowToast.getTextOfLatestToast());
	}

	/** Without a network doGet toasts http_no_network and doPost http_network_err. */
	@Test
	public void noNetworkToasts() throws Exception {
		// A null active network makes the factory treat the device as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpConnFactory f = HttpConnFactory.getInstance();
		// Pending main-looper work runs before the requests, so the toasts checked next come from
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		f.doGet(2, closedUrl(), null, null);
		// Runs only the next queued task, which must show the no-network toast.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(text(R.string.http_no_network), ShadowToast.getTextOfLatestToast());
		f.doPost(3, (id, r, code, msg) -> { }, closedUrl(), new HashMap<String, Object>(), null);
		// The doPost toast is asserted without running the looper.
		assertEquals(text(R.string.http_network_err), ShadowToast.getTextOfLatestToast());
	}

	/** HttpHandler codes 0..4 show their texts. */
	@Test
	public void handlerCodesShowTexts() {
		HttpConnFactory.getInstance();
		// The index is the message code: 0 and 4 both show the server error, 1 no network, 2
		// timeout, 3 network error.
		int[] texts = { R.string.http_server_err, R.string.http_no_network, R.string.http_time_out, R.string.http_network_err, R.string.http_server_err };
		for (int code = 0; code < texts.length; code++) {
			HttpHandler.newInstance().sendEmptyMessage(code);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("code " + code, text(texts[code]), ShadowToast.getTextOfLatestToast());
		}
	}

	/** A waiting dialog's back cancels its request (no callback) only if cancellable; cancelHttp drops all of an id. */
	@Test
	public void waitingDialogBackCancelsRequest() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// Port 0 lets the system pick a free port.
		ServerSocket ss = new ServerSocket(0);
		new Thread(() -> {
			try (ServerSocket x = ss; Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads request header lines up to the blank line; asked then tells the test the
				// request is waiting.
				while (!in.readLine().isEmpty()) {
				}
				asked.countDown();
				// The response is held back until answer is released, so the cancel happens while
				// the request is still in flight.
				answer.await();
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		boolean[] called = { false };
		// The dialog is bound to request id 1101, and true makes it cancellable.
		WaitingDialog d = new WaitingDialog(a, 1101, null, true);
		d.show();
		HttpConnFactory.getInstance().doGet(1101, "http://127.0.0.1:" + ss.getLocalPort() + "/", (id, r, c, m) -> called[0] = true, null);
		// The newest list entry is this request's record, kept so it can be inspected after it
		// leaves the list.
		Object rec = HttpConnFactory.httpClientList.get(HttpConnFactory.httpClientList.size() - 1);
		assertTrue(asked.await(15, TimeUnit.SECONDS));
		assertTrue(d.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		// After back, the dialog is gone, id 1101 is out of the list and the record's isRun is
		// false.
		assertFalse(d.isShowing() || ids().contains(1101) || (Boolean) field(rec, "isRun"));
		// The server then answers. Joining the worker thread and idling the looper gives any
		// callback time to arrive, and none may.
		answer.countDown();
		((Thread) field(rec, "thread")).join(15000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(called[0]);

		// false makes this dialog not cancellable, so back must leave both the dialog and request
		// 1102 in place.
		WaitingDialog n = new WaitingDialog(a, 1102, null, false);
		n.show();
		HttpConnFactory.getInstance().doGet(1102, closedUrl(), null, null);
		n.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(n.isShowing() && ids().contains(1102));
		// 1201 is sent twice, so cancelHttp must remove every entry with that id while 1202 stays.
		for (int id : new int[] { 1201, 1201, 1202 }) {
			HttpConnFactory.getInstance().doGet(id, closedUrl(), null, null);
		}
		HttpConnFactory.getInstance().cancelHttp(1201);
		assertFalse(ids().contains(1201));
		assertTrue(ids().contains(1202));
	}

	private static List<Object> ids() throws Exception {
		List<Object> ids = new ArrayList<Object>();
		for (Object r : HttpConnFactory.httpClientList) {
			ids.add(field(r, "requestid"));
		}
		return ids;
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Binds a free port and closes it at once, so nothing is listening there when the URL is used.
	 */
	private static String closedUrl() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
