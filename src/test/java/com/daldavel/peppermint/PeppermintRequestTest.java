/*
 * Exercises PeppermintRequest end to end against the API and against loopback sockets the test
 * sets up. Every request reports through one callback that pushes each JSON answer into a blocking
 * queue, and next() takes them in order. The tests check the error codes and echoed "type" for
 * server errors (2101), refused connections (2000) and timeouts (2100), and that the
 * "peppermint_rq" timeout is retried with doubling and saved back. They also check that guest/key
 * ends in a guest/create answer, and that v2 answers come back joined with user profiles. setUp
 * resets shared state and wires the application context and cookie handler before each test.
 */
package com.daldavel.peppermint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import java.awt.Color;
import java.net.CookieHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.constant.AppBuildConfig;
import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.module.common.CookieUtil;
import com.daldavel.module.common.ModuleProperties;
import com.daldavel.module.core.ModuleContext;

import standin.HubStandIn;

// the API client against the studio's API stand-in, which holds the guest key pair and the users' profiles
@RunWith(RobolectricTestRunner.class)
public class PeppermintRequestTest {
	/**
	 * Base URL of the API; the guest test appends "other/" to it to get paths that end in error
	 * 2000.
	 */
	private static final String API = AppConstant.PEPPERMINT_API_BASE_URL;
	/**
	 * The callback may run on another thread than the test, so answers pass through a blocking
	 * queue that next() can wait on.
	 */
	private final LinkedBlockingQueue<JSONObject> answers = new LinkedBlockingQueue<JSONObject>();
	private final PeppermintCallback callback = new PeppermintCallback() {
		@Override
		public void run(JSONObject json) {
			answers.add(json);
		}
	};

	/**
	 * reset() runs first so each test starts from fresh shared state. The default CookieHandler is
	 * set to CookieUtil.WEBVIEW_COOKIES so java.net connections use the cookie store that
	 * CookieManager.setCookie fills in the v2 test.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		ModuleContext.init(RuntimeEnvironment.getApplication());
		PeppermintState.setContext(RuntimeEnvironment.getApplication());
		CookieHandler.setDefault(CookieUtil.WEBVIEW_COOKIES);
	}

	/**
	 * poll gives null after 15 seconds, so a missing answer fails with "no answer" instead of
	 * hanging the test.
	 */
	private JSONObject next() throws InterruptedException {
		JSONObject json = answers.poll(15, TimeUnit.SECONDS);
		assertNotNull("no answer", json);
		return json;
	}

	@Test
	public void failuresAnswerErrorJsonWithTheType() throws Exception {
		// A plain app/page request to the API answers error 2101, with the request's type echoed
		// back.
		new PeppermintRequest().request(API, "app/page", new JSONObject(), callback);
		JSONObject json = next();
		assertEquals(2101, json.getInt("error_code"));
		assertEquals("app/page", json.getString("type"));

		// Port 0 takes a free port; closing the listener at once leaves nothing listening there,
		// so the connect is refused. The params are null here, which the request must accept.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		new PeppermintRequest().request("http://127.0.0.1:" + closed.getLocalPort() + "/", "app/me", null, callback);
		json = next();
		assertEquals(2000, json.getInt("error_code"));
		assertEquals("app/me", json.getString("type"));
	}

	@Test
	public void timeoutsRetryThenAnswer2100AndSaveTheTimeout() throws Exception {
		// a listener that never accepts, its backlog full: connects hang until their timeout
		ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Every socket stays open in this list until the end; with a backlog of 1, connects
		// succeed until the queue is full, and the first to time out after 200 ms proves the next
		// connect will hang.
		List<Socket> waiting = new ArrayList<Socket>();
		try {
			while (true) {
				Socket socket = new Socket();
				waiting.add(socket);
				socket.connect(full.getLocalSocketAddress(), 200);
			}
		} catch (SocketTimeoutException e) {
			// backlog full
		}
		// A 200 ms request timeout is saved before the request, so the three attempts take 200,
		// 400 and 800 ms.
		ModuleProperties.set("peppermint_rq", "200");
		ModuleProperties.save();

		long start = System.currentTimeMillis();
		new PeppermintRequest().request("http://127.0.0.1:" + full.getLocalPort() + "/", "app/me", null, callback);
		JSONObject json = next();
		// three attempts, the timeout doubling: 200 + 400 + 800 ms
		assertTrue(System.currentTimeMillis() - start >= 1400);
		assertEquals(2100, json.getInt("error_code"));
		assertEquals("app/me", json.getString("type"));

		// The in-memory value is overwritten and then reloaded, so the assert reads what the
		// request saved. At least 1600 is one more doubling after the 800 ms attempt.
		ModuleProperties.set("peppermint_rq", "lost");
		ModuleProperties.load();
		assertTrue(Long.parseLong(ModuleProperties.get("peppermint_rq")) >= 1600);
		for (Socket socket : waiting) {
			socket.close();
		}
		full.close();

		// a server that takes the request and never answers: the read times out the same way
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ModuleProperties.set("peppermint_rq", "200");
		ModuleProperties.save();
		new PeppermintRequest().request("http://127.0.0.1:" + silent.getLocalPort() + "/", "app/me", null, callback);
		assertEquals(2100, next().getInt("error_code"));
		silent.close();
	}

	@Test
	public void guestKeyTurnsIntoAnRsaEncryptedGuestGenerate() throws Exception {
		// The only answer expected for guest/key is guest/create, so one call runs both the key
		// fetch and the guest creation. The guest_id must start with "guest-" and the appid must
		// be the build's.
		new PeppermintRequest().requestInnerSync(API, "guest/key", new JSONObject(), callback);
		JSONObject json = next();
		assertEquals("guest/create", json.getString("type"));
		assertEquals(0, json.getInt("error_code"));
		assertTrue(json.getString("guest_id").startsWith("guest-"));
		assertEquals(AppBuildConfig.PEPPERMINT_INFO_APPID, json.getString("appid"));

		// Under the "other/" path the same flow still answers with type guest/create, but with
		// error 2000.
		new PeppermintRequest().requestInnerSync(API + "other/", "guest/key", new JSONObject(), callback);
		json = next();
		assertEquals("guest/create", json.getString("type"));
		assertEquals(2000, json.getInt("error_code"));
	}

	@Test
	public void v2AnswersAreMergedWithProfilesInBlocksOf300() throws Exception {
		// The session cookie picks the request's user. The answer's type drops the "v2/" prefix,
		// and name and picture come from that user's profile.
		CookieManager.getInstance().setCookie(API, "peppermint=alice-session");
		new PeppermintRequest().requestInnerSync(API, "v2/user/1002", new JSONObject(), callback);
		JSONObject json = next();
		assertEquals("user/1002", json.getString("type"));
		assertEquals("albert", json.getString("name"));
		assertEquals("https://app.studio.example/search/picture/1002", json.getString("picture"));

		// a user with 601 friends; the stand-in answers profile/get-user for at most 300 of them at once
		String[] uids = new String[601];
		for (int i = 0; i < uids.length; i++) {
			uids[i] = "u" + i;
			HubStandIn.USERS.put(uids[i], new HubStandIn.User(uids[i], "name-u" + i, "s-u" + i, Color.GRAY));
		}
		// crowd's friends are the 601 uids in order. With blocks of 300, the profiles take three
		// lookups (300 + 300 + 1), and the loop below checks that each friend keeps its place and
		// gets its own name and picture.
		HubStandIn.USERS.put("crowd", new HubStandIn.User("crowd", "crowd", "crowd-session", Color.GRAY, uids));
		CookieManager.getInstance().setCookie(API, "peppermint=crowd-session");
		try {
			new PeppermintRequest().requestInnerSync(API, "v2/friend/list", new JSONObject(), callback);
			json = next();
			assertEquals("friend/list", json.getString("type"));
			JSONArray list = json.getJSONArray("friend_list");
			assertEquals(601, list.length());
			for (int i = 0; i < list.length(); i++) {
				assertEquals("name-u" + i, list.getJSONObject(i).getString("name"));
				assertEquals("https://app.studio.example/search/picture/u" + i, list.getJSONObject(i).getString("picture"));
			}
		} finally {
			// USERS is shared static state, so the added users are removed even when an assert
			// fails.
			HubStandIn.USERS.keySet().removeAll(Arrays.asList(uids));
			HubStandIn.USERS.remove("crowd");
		}
	}
}
