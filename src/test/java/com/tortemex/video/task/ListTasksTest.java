package com.tortemex.video.task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tortemex.framework.BigCapabilityAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.video.entity.HomeFocusInfo;
import com.tortemex.video.entity.V6Program;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The list tasks fetch through the HTTP proxy setting, parse the server JSON and fall back to the
 * local store. A tiny loopback server answers until the project's stub server is merged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ListTasksTest {

	private static final String DIR = "/appData/androidPad/";
	private static final String PROGRAM = "{\"title\":\"%s\",\"imgURL\":\"i\",\"id\":\"%s\",\"statisticID\":\"s\","
			+ "\"longTitle\":\"l\",\"GUID\":\"g\",\"videoURLHigh\":\"v\",\"videoURLMid\":\"v\",\"videoURLLow\":\"v\","
			+ "\"videoPublishTime\":\"2024-05-01\",\"videoLength\":\"00:01:08\",\"videoSizeHigh\":%d}";

	private final Map<String, String> answers = new HashMap<String, String>();
	private HttpServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = answers.get(exchange.getRequestURI().getPath());
			byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsAreFetchedParsedStoredAndReadBack() throws Exception {
		// the second program has no video size, so it is dropped by the parser
		answers.put(DIR + "hotList.js", "{\"hotVideoList\":[" + String.format(PROGRAM, "Ａ title", "P1", 100) + ","
				+ String.format(PROGRAM, "B", "P2", 0) + "]}");
		Result r = new Result();
		List<V6Program> hot = programs(await(new HotSpotTask(r, app).execute(true), r));
		assertEquals(1, hot.size());
		assertEquals("A title", hot.get(0).getTitle());

		// server down: a refresh fails with the request error, a plain read comes from the table
		answers.clear();
		r = new Result();
		assertTrue(await(new HotSpotTask(r, app).execute(true), r).failed.getResultObj()[0] instanceof RequestDataFailException);
		r = new Result();
		List<V6Program> stored = programs(await(new HotSpotTask(r, app).execute(false), r));
		assertEquals("P1", stored.get(0).getId());
		assertEquals("01:08", stored.get(0).getVideoLength());

		answers.put(DIR + "homeFocus.js", "{\"homeFocusInfo\":[{\"id\":\"P1\",\"type\":\"video\",\"title\":\"F\",\"imgURL\":\"i\"}]}");
		r = new Result();
		Object[] focus = await(new HomeFocusInfoTask(r, app).execute(), r).ok.getResultObj();
		assertEquals("video", ((List<HomeFocusInfo>) focus[0]).get(0).getType());
		assertEquals(false, focus[1]);
	}

	@SuppressWarnings("unchecked")
	private static List<V6Program> programs(Result r) {
		return (List<V6Program>) r.ok.getResultObj()[0];
	}

	/** Waits for the started task's result on the main looper. */
	private static Result await(BigCapabilityAsyncTask<?, ?, ?> task, Result r) throws Exception {
		for (int i = 0; i < 500 && r.ok == null && r.failed == null; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return r;
	}

	static class Result implements IMessageSender {
		ResultObject ok, failed;
		public void onStart(Object obj) {}
		public void onSuccessed(Object obj) { ok = (ResultObject) obj; }
		public void onFailed(Object obj) { failed = (ResultObject) obj; }
		public void onCancel() {}
		public void sendMessage(int what, Object obj) {}
	}
}
