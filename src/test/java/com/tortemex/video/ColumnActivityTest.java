/*
 * Drives ColumnActivity under Robolectric against a StubServer that is started for each test and
 * installed as proxy before any activity exists, then checks both the screen and the column table
 * that the app writes through IfengVideoDBOpenHelper. Each test builds the activity through
 * start(), which pumps the main looper until the list, the table and 100325's update check have
 * all settled. The helpers read groups by adapter position, past the header views, so they work
 * without scrolling. They read favourites with the same query the app uses, so the screen's order
 * can be compared with the stored order.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.framework.IfengApplication;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.stub.StubServer;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.BootMessage;
import com.tortemex.video.entity.ColumnInfo;
import com.tortemex.video.entity.SubColumnInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Column tab against the stub server: the directory and its favourites row, booking a
 * sub-column, deleting favourites in edit mode, the new-episode mark and the boot message's
 * columnUpdate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ColumnActivityTest {

	/**
	 * These are the five sub-column ids that the first run books, in the order that both the
	 * favourites grid and the booked_order DESC query return them; deleting the first favourite
	 * must leave subList(1, 5).
	 */
	private static final List<String> DEFAULTS = Arrays.asList("100325", "100256", "100265", "100303", "100299");

	/**
	 * A fresh stub is made in up() for every test, so a catalogue edit such as columnUpdate
	 * belongs to that test's server only.
	 */
	private StubServer server;
	/**
	 * The Robolectric application, used for the shadow's started-activity record, the database
	 * helper and, cast to IfengApplication, for holding the boot message.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void up() throws Exception {
		// The proxy must be in place before start() builds the activity, or the first load would
		// not reach the stub.
		server = StubServer.start(0);
		server.installAsProxy();
	}

	@After
	public void down() {
		// Runs after every test, whether it passed or failed.
		server.stop();
	}

	@Test
	public void firstUseShowsStubColumnsDefaultFavouritesAndTheNewEpisode() throws Exception {
		// Four News sub-columns plus three Documentary ones make the seven table rows that start()
		// waits for.
		ColumnActivity activity = start();
		ListView list = list(activity);
		// Group 0 is the favourites row that the app builds itself; News and Documentary come from
		// the stub.
		assertEquals(Arrays.asList("My columns", "News", "Documentary"), names(list));
		assertEquals(DEFAULTS, ids(list, 0));
		// The first three News entries are defaults and 100401 is not, so the defaults are drawn
		// from both groups.
		assertEquals(Arrays.asList("100325", "100256", "100265", "100401"), ids(list, 1));
		assertEquals(Arrays.asList("100303", "100299", "100402"), ids(list, 2));
		assertEquals(DEFAULTS, booked());
		assertEquals(Arrays.asList("My columns"), texts(row(list, 0), R.id.column_title));
		assertEquals(Arrays.asList("锵锵三人行", "军情观察室", "社会能见度", "Science Weekly"), texts(row(list, 1), R.id.column_video_title));
		// 100325's newest episode (2024-05-10) is newer than its listed date (2024-05-01)
		assertTrue(sub(list, 1, 0).isHasUpdate());
		// 100256 carries no mark, so the flag is set for each sub-column rather than for the whole
		// group.
		assertFalse(sub(list, 1, 1).isHasUpdate());
		// The favourites row shows the newest date with slashes, while the table keeps the dashed
		// form in column_pushlishtime.
		assertEquals("2024/05/10", texts(row(list, 0), R.id.column_lastest).get(0));
		assertEquals("2024-05-10", value("100325", "column_pushlishtime"));
		// The flag is stored as the text "true", the same form that booked() matches in
		// column_isbook.
		assertEquals("true", value("100325", "column_hasupdate"));
	}

	@Test
	public void bookingPutsTheSubColumnFirstAndOpensItsEpisodes() throws Exception {
		ListView list = list(start());
		GridView news = (GridView) row(list, 1).findViewById(R.id.column_grid);
		// Position 3 is 100401, the only News entry that is not already a favourite; one click
		// both books it and starts the player.
		news.performItemClick(news.getChildAt(3), 3, 3); // Science Weekly

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailVideoPlayActivity.class.getName(), next.getComponent().getClassName());
		// The player receives the whole SubColumnInfo as a Serializable extra, together with
		// LayoutType.column.
		SubColumnInfo extra = (SubColumnInfo) next.getSerializableExtra(BaseFragmentActivity.SUB_COLUMN_INFO);
		assertEquals("100401", extra.getSubColumnID());
		assertEquals(BaseFragmentActivity.LayoutType.column, next.getSerializableExtra(BaseFragmentActivity.LAYOUT_TYPE));
		// Booking gives 100401 the highest booked_order, so it leads the DESC query; the grid
		// already shows it without any settle in between.
		assertEquals("100401", booked().get(0));
		assertEquals("100401", ids(list, 0).get(0));

		// a favourite opened again moves to the head without being listed twice
		GridView favourites = (GridView) row(list, 0).findViewById(R.id.column_grid);
		// Favourites now hold six entries, 100401 followed by the five defaults, which puts 100299
		// at position 5.
		favourites.performItemClick(favourites.getChildAt(5), 5, 5); // 100299
		assertEquals(Arrays.asList("100299", "100401", "100325", "100256", "100265", "100303"), booked());
		// The grid is compared with the database's order, not with a fixed list.
		assertEquals(booked(), ids(list, 0));
	}

	@Test
	public void editModeDeletesAFavourite() throws Exception {
		ListView list = list(start());
		// column_edit switches the favourites grid into edit mode; the settle lets each item
		// redraw with its delete badge.
		row(list, 0).findViewById(R.id.column_edit).performClick();
		settle(200);
		View first = ((ViewGroup) row(list, 0).findViewById(R.id.column_grid)).getChildAt(0);
		View delete = first.findViewById(R.id.iv_delete_column);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deletes 100325, the first favourite.
		delete.performClick();
		settle(200);
		assertEquals(DEFAULTS.subList(1, 5), booked());
		assertEquals(DEFAULTS.subList(1, 5), ids(list, 0));
		// value() returns null when no row matches, so "false" shows that the row stays and only
		// its booking is cleared.
		assertEquals("false", value("100325", "column_isbook"));

		// A second click on the same button leaves edit mode, and the badges are hidden again.
		row(list, 0).findViewById(R.id.column_edit).performClick(); // Done
		settle(200);
		assertEquals(View.GONE, ((ViewGroup) row(list, 0).findViewById(R.id.column_grid)).getChildAt(0)
				.findViewById(R.id.iv_delete_column).getVisibility());
	}

	@Test
	public void columnUpdateInTheBootMessageReloadsTheColumnTable() throws Exception {
		// The first start fills the table with its seven rows before the stale row is added.
		start();
		ContentValues stale = new ContentValues();
		stale.put("column_name", "Gone");
		stale.put("subcolumn_id", "999");
		stale.put("subcolumn_name", "Gone away");
		stale.put("json", "{\"subColumnID\":\"999\",\"subColumnName\":\"Gone away\"}");
		// No stub column has id 999, so this row can only disappear through a full reload of the
		// table.
		IfengVideoDBOpenHelper.getInstance(app).getWritableDatabase().insert(TableInfo.TABLE_COLUMN, null, stale);

		server.catalogue().getAsJsonObject("boot").addProperty("columnUpdate", "1");
		// With columnUpdate set to "1", the boot reply is fetched through MyHttpClient and parsed
		// into the BootMessage that the activity finds on the application.
		String boot = new MyHttpClient().getResponse(DataInterface.getBootMessage(), true).getDataString();
		((IfengApplication) app).setAttribute("BootMessage", new BootMessage(new JSONObject(boot)));
		// start() waits for exactly seven rows, so it returns early only once the stale row has
		// been dropped; the favourites survive the reload.
		ListView list = list(start());
		assertEquals(Arrays.asList("My columns", "News", "Documentary"), names(list));
		assertEquals(null, value("999", "subcolumn_name"));
		assertEquals(DEFAULTS, booked());
	}

	@Test
	public void aFailedLoadIsRetriedOnceThenOffersRetry() throws Exception {
		// With every request failing, no ColumnInfo arrives, so the test waits only for the retry
		// view, checking up to fifty times at 100 ms of looper time each.
		server.setFailing(true);
		// The activity is built directly, because start()'s conditions can never hold while loads
		// fail.
		ColumnActivity activity = Robolectric.buildActivity(ColumnActivity.class,
				new Intent(app, ColumnActivity.class)).setup().get();
		View retry = activity.findViewById(R.id.tv_retry_column);
		for (int i = 0; i < 50 && retry.getVisibility() != View.VISIBLE; i++) {
			settle(100);
		}
		assertEquals(View.VISIBLE, retry.getVisibility());

		server.setFailing(false);
		// After the stub recovers, the tap reloads; the wait ends at four list items, enough to
		// hold the three groups.
		retry.performClick();
		for (int i = 0; i < 50 && list(activity).getCount() < 4; i++) {
			settle(100);
		}
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(Arrays.asList("My columns", "News", "Documentary"), names(list(activity)));
		assertEquals(DEFAULTS, ids(list(activity), 0));
	}

	private ColumnActivity start() throws InterruptedException {
		ColumnActivity activity = Robolectric.buildActivity(ColumnActivity.class,
				new Intent(app, ColumnActivity.class)).setup().get();
		// The activity counts as ready when there are more than four list items counting headers
		// and footers, seven table rows and a finished update check, or after 100 settles.
		for (int i = 0; i < 100 && !(list(activity).getCount() > 4 && rows() == 7 && updated(list(activity))); i++) {
			settle(100);
		}
		return activity;
	}

	private boolean updated(ListView list) {
		// start() waits on both, because the tests read the adapter's sub-column and the stored
		// row separately.
		return "2024-05-10".equals(sub(list, 1, 0).getLastPublishTime()) && "true".equals(value("100325", "column_hasupdate"));
	}

	/**
	 * Each round sleeps 20 ms of real time for background threads, then moves the looper clock on
	 * by 100 ms; millis is rounded up to whole rounds, so settle(150) runs two.
	 */
	private static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static ListView list(ColumnActivity activity) {
		// Positions in the inner ListView include its header views.
		return ((PullToRefreshListView) activity.findViewById(R.id.ptrlv_column)).getRefreshableView();
	}

	/** The row of column group n (0 = favourites) on the screen. */
	private static View row(ListView list, int n) {
		// The adapter position (headers plus n) minus the first visible position gives the child
		// index, since only on-screen rows have children; an off-screen group yields null.
		return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
	}

	private static SubColumnInfo sub(ListView list, int n, int i) {
		// Reads the adapter's ColumnInfo rather than views, so it also works for rows that are off
		// screen.
		return ((ColumnInfo) list.getItemAtPosition(list.getHeaderViewsCount() + n)).getSubColumns().get(i);
	}

	/** The sub-column ids of column group n, as its grid holds them. */
	private static List<String> ids(ListView list, int n) {
		List<String> ids = new ArrayList<String>();
		for (SubColumnInfo s : ((ColumnInfo) list.getItemAtPosition(list.getHeaderViewsCount() + n)).getSubColumns()) {
			ids.add(s.getSubColumnID());
		}
		return ids;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Skips header and footer positions, so that only ColumnInfo items are cast.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((ColumnInfo) list.getItemAtPosition(i)).getColumnName());
		}
		return names;
	}

	private static List<String> texts(View view, int id) {
		List<String> texts = new ArrayList<String>();
		// Walks the tree depth-first and collects the text of every view with the id, in layout
		// order; a match that is not a TextView throws ClassCastException.
		if (view.getId() == id) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return texts;
	}

	/** Favourites as the app reads them back (FavoriteColumnTask's query). */
	private List<String> booked() {
		// Matches the text "true" only; the highest booked_order comes first, so the newest
		// booking leads.
		Cursor c = IfengVideoDBOpenHelper.getInstance(app).getReadableDatabase().query(TableInfo.TABLE_COLUMN,
				new String[] { "subcolumn_id" }, "column_isbook = ?", new String[] { "true" }, null, null, "booked_order DESC");
		List<String> ids = new ArrayList<String>();
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	private int rows() {
		Cursor c = IfengVideoDBOpenHelper.getInstance(app).getReadableDatabase().query(TableInfo.TABLE_COLUMN,
				null, null, null, null, null, null);
		// Counts every row, booked or not.
		int n = c.getCount();
		c.close();
		return n;
	}

	private String value(String subColumnId, String column) {
		Cursor c = IfengVideoDBOpenHelper.getInstance(app).getReadableDatabase().query(TableInfo.TABLE_COLUMN,
				new String[] { column }, "subcolumn_id = ?", new String[] { subColumnId }, null, null, null);
		// Returns null when the id has no row, which the boot-message test uses to show that a row
		// is gone.
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}
}
