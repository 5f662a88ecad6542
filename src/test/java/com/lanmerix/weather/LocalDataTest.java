/*
 * Robolectric tests of local storage: the DataBaseDDL wrapper over a testTable, a DatabaseHelper
 * schema upgrade, FileStore files, the CacheUtils string cache, and the SoundEngine singleton.
 * Database results are flattened by rows into name:age; strings, and rows closes each cursor it
 * reads. The sound test reaches the private static sMediaPlayer by reflection and checks its
 * shadow state. It syncs with the thread that playSound uses to read preferences through a
 * ContextWrapper that reports that thread.
 */
package com.lanmerix.weather;

import static org.junit.Assert.*;

import android.content.*;
import android.database.Cursor;
import android.media.MediaPlayer;

import com.lanmerix.weather.data.file.FileStore;
import com.lanmerix.weather.data.sqlite.DataBaseDDL;
import com.lanmerix.weather.data.sqlite.DatabaseHelper;
import com.lanmerix.weather.utils.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	private static final String T = "testTable";
	private final Context app = RuntimeEnvironment.getApplication();

	/** testTable rows by values and by SQL. */
	@Test
	public void databaseByValuesAndSql() {
		DataBaseDDL db = new DataBaseDDL(app);
		String[] cols = { "name", "age" };
		ContentValues v = new ContentValues();
		v.put("name", "a");
		v.put("age", "1");
		db.insert(T, v);
		db.insertBySQL("insert into testTable(name, age) values(?, ?)", new String[] { "b", "2" });
		// Ordering by id keeps insertion order, a then b. Column 0 is name and column 1 is age, as
		// rows expects.
		assertEquals("a:1;b:2;", rows(db.query(T, cols, null, null, null, null, "id")));
		assertEquals("b:2;", rows(db.queryBySQL("select name, age from testTable where name = ?", new String[] { "b" })));
		// v still holds name a, so the update sets name a and age 3 on the row named a.
		v.put("age", "3");
		db.update(T, v, "name = ?", new String[] { "a" });
		// Renames the row with age 2, which is b, to c.
		db.updateBySQL("update testTable set name = ? where age = ?", new String[] { "c", "2" });
		assertEquals("a:3;c:2;", rows(db.queryBySQL("select name, age from testTable order by id", null)));
		db.delete(T, "name = ?", new String[] { "a" });
		assertEquals("c:2;", rows(db.query(T, cols, null, null, null, null, null)));
		db.deleteBySQL("delete from testTable where age = ?", new String[] { "2" });
		assertEquals("", rows(db.queryBySQL("select name, age from testTable", null)));
	}

	/** After a schema upgrade: onUpgrade leaves an empty, working testTable. */
	@Test
	public void databaseAfterUpgrade() {
		DataBaseDDL db = new DataBaseDDL(app);
		db.insertBySQL("insert into testTable(name, age) values(?, ?)", new String[] { "a", "1" });
		DatabaseHelper h = new DatabaseHelper(app);
		// onUpgrade is called directly from version 1 to 2 on the helper's writable database. Row
		// a, inserted before, must be gone afterwards.
		h.onUpgrade(h.getWritableDatabase(), 1, 2);
		h.close();
		db.insertBySQL("insert into testTable(name, age) values(?, ?)", new String[] { "b", "2" });
		assertEquals("b:2;", rows(db.queryBySQL("select name, age from testTable", null)));
	}

	/** FileStore write/read/exists in internal storage; CacheUtils save/read. */
	@Test
	public void filesAndCache() throws Exception {
		FileStore fs = new FileStore(app);
		// Each of 3000 NUL characters becomes "abc", giving 9000 bytes.
		byte[] big = new String(new char[3000]).replace("\0", "abc").getBytes();
		fs.writeFileToData("f.txt", new ByteArrayInputStream(big));
		assertTrue(fs.fileIsExists("f.txt"));
		assertArrayEquals(big, read(fs.readFileFromData("f.txt")));
		// A shorter second write must replace the file completely: exactly "xy" reads back, with
		// no leftover tail.
		fs.writeFileToData("f.txt", new ByteArrayInputStream("xy".getBytes()));
		assertEquals("xy", new String(read(fs.readFileFromData("f.txt"))));
		assertFalse(fs.fileIsExists("none.txt"));
		// A missing file reads as null, not as an empty stream.
		assertNull(fs.readFileFromData("none.txt"));

		String path = new File(app.getCacheDir(), "c.txt").getPath();
		CacheUtils.saveStrToCache(path, "{\"a\":1}\nmore");
		// The newline is dropped on read, so the lines come back joined with nothing between them.
		assertEquals("{\"a\":1}more", CacheUtils.readStrFromCache(path));
		CacheUtils.saveStrToCache(path, "z");
		assertEquals("z", CacheUtils.readStrFromCache(path));
		// A missing cache file reads as an empty string.
		assertEquals("", CacheUtils.readStrFromCache(path + ".none"));
	}

	/** beep.wav plays from assets/raw unless isTurnOnTheVoice is false; pause and stop. */
	@Test
	public void soundFollowsPreference() throws Exception {
		// Every data source reports a 1000 ms duration and no preparation delay, so prepare
		// completes without real media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundEngine se = SoundEngine.getInstance();
		Field f = SoundEngine.class.getDeclaredField("sMediaPlayer");
		f.setAccessible(true);
		ShadowMediaPlayer mp = Shadows.shadowOf((MediaPlayer) f.get(null));
		assertEquals(State.STARTED, play(se, mp));
		se.pauseSound();
		assertEquals(State.PAUSED, mp.getState());
		// Playing after a pause returns the same player to STARTED.
		assertEquals(State.STARTED, play(se, mp));
		se.stopSound();
		assertEquals(State.STOPPED, mp.getState());
		// commit writes synchronously, so the next playSound already sees the voice turned off and
		// leaves the player STOPPED.
		app.getSharedPreferences(Agreement.SHARED_FILE_NAME, 0).edit().putBoolean("isTurnOnTheVoice", false).commit();
		assertEquals(State.STOPPED, play(se, mp));
	}

	private State play(SoundEngine se, ShadowMediaPlayer mp) throws Exception {
		// Receives the thread that asks for preferences during playSound.
		BlockingQueue<Thread> t = new LinkedBlockingQueue<Thread>();
		se.playSound("beep.wav", new ContextWrapper(app) {
			@Override
			public SharedPreferences getSharedPreferences(String name, int mode) {
				t.add(Thread.currentThread());
				return super.getSharedPreferences(name, mode);
			}
		});
		// Waits up to 10 s for that thread and then up to 10 s for it to finish, so the state read
		// next is final. If no thread reads preferences, poll returns null and join fails the test
		// with a NullPointerException.
		t.poll(10, TimeUnit.SECONDS).join(10000);
		return mp.getState();
	}

	/**
	 * Reads every remaining row as column 0, colon, column 1, semicolon, then closes the cursor;
	 * no rows gives "".
	 */
	private static String rows(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0)).append(':').append(c.getString(1)).append(';');
		}
		c.close();
		return sb.toString();
	}

	/**
	 * Reads the whole stream and closes it, even if reading throws.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}
}
