/*
 * Checks HttpConnFactory.downloadFile against the test server, turning its callback into a
 * CompletableFuture so the test can block up to 15 seconds for the status code and saved path.
 */
package com.lanmerix.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpConnFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** downloadFile keeps the URL's port and saves the server's bytes; a 404 saves nothing. */
	@Test
	public void downloadKeepsPort() throws Exception {
		AppHost.server();
		// Takes a real image URL, port included, from the cloud-picture list the server returns.
		String fn = new JSONObject(AppHost.fetch(HttpAgreement.CLOUD_PICTURE_URL)).getJSONArray("fileList").getJSONObject(0).getString("Fn");
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
		Object[] ok = download(fn, dir, "a.png");
		assertEquals(200, ok[0]);
		File f = new File((String) ok[1]);
		try (InputStream in = new URL(fn).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(f.toPath()));
		}
		// No partial file with the .download suffix may remain after a completed download.
		assertFalse(new File(f + ".download").exists());
		// Replacing the trailing digits gives a name the server lacks, so it answers 404 and
		// neither the target nor the partial file may exist.
		Object[] missing = download(fn.replaceAll("\\d+\\.png$", "199001010000.png"), dir, "b.png");
		assertEquals(404, missing[0]);
		assertFalse(new File((String) missing[1]).exists());
		assertFalse(new File(missing[1] + ".download").exists());
	}

	private static Object[] download(String url, File dir, String name) throws Exception {
		final CompletableFuture<Object[]> done = new CompletableFuture<Object[]>();
		// The listener completes the future from whatever thread reports; get times out rather
		// than hanging if the callback never comes.
		HttpConnFactory.getInstance().downloadFile(1, null, (id, reserve, code, path) -> done.complete(new Object[] { code, path }),
				url, dir.getPath(), name, true);
		return done.get(15, TimeUnit.SECONDS);
	}
}
