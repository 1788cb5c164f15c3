/*
 * Sends one session through a proxy at a closed port, so the send fails and is stored, and checks
 * that row in the app's shared database. It then points the proxy at a live stub, sends again, and
 * expects both sessions, the new one first, with the stored row deleted. The system properties are
 * restored after the test.
 */
package com.tortemex.video.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.stub.StubServer;
import com.tortemex.video.db.IfengVideoDBOpenHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

/** A statistics send that fails is kept in table statistic and goes out after the next send that succeeds. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Cloned when the test instance is built, before the test sets any proxy property, and put
	 * back whole afterwards.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restoreProxy() {
		System.setProperties(saved);
	}

	@Test
	public void failedSendIsQueuedAndResentAfterTheNextSuccess() throws Exception {
		// the stub is down: its port is closed
		StubServer down = StubServer.start(0);
		// Its port is reused after it stops, so nothing listens there and the first send fails.
		down.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(down.port()));
		StatisticsUtil.sendOperationSession(app, "btn", "queued", "P001", 1, 2, "");
		// the failed send is the first to open the database: the test opens it only afterwards
		for (int i = 0; i < 50 && !app.getDatabasePath("ifengPadVideo.db").exists(); i++) {
			Thread.sleep(20);
		}
		// Up to 250 rounds of 20 ms, 5 s in all, for the failed session to land in the table.
		for (int i = 0; i < 250 && stored("queued") == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, stored("queued"));
		// the statistics went into the app's database, which holds the app's other tables too
		assertEquals(1, count("select count(*) from sqlite_master where name = ?", "hotspot"));

		StubServer up = StubServer.start(0);
		up.installAsProxy();
		try {
			StatisticsUtil.sendOperationSession(app, "btn", "live", "P001", 1, 2, "");
			// Waits until both sessions have arrived and the queued row is gone.
			for (int i = 0; i < 250 && (sessions(up).size() < 2 || stored("queued") > 0); i++) {
				Thread.sleep(20);
			}
			List<String> got = sessions(up);
			// The new session comes first and the queued one after it.
			assertTrue(got.toString(), got.get(0).contains("#act#type=btn$act=live$page=p001$loc=(1,2)"));
			assertTrue(got.toString(), got.get(1).contains("$act=queued$"));
			assertEquals(0, stored("queued"));
		} finally {
			up.stop();
		}
	}

	private static List<String> sessions(StubServer stub) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String r : stub.received("/appsta.js")) {
			out.add(URLDecoder.decode(r.replaceFirst(".*&session=([^&]*).*", "$1"), "UTF-8"));
		}
		return out;
	}

	private int stored(String part) {
		// Counts the stored rows whose session string contains part anywhere.
		return count("select count(*) from statistic where sessionstr like ?", "%" + part + "%");
	}

	private int count(String sql, String arg) {
		SQLiteDatabase db = IfengVideoDBOpenHelper.getInstance(app).getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { arg });
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}
}
