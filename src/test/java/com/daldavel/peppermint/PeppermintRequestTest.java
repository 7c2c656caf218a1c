package com.daldavel.peppermint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.daldavel.com2ushub.android.constant.AppBuildConfig;
import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.module.common.ModuleProperties;
import com.daldavel.module.core.ModuleContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

// H15: the API client against a local server holding the guest key pair and the users' profiles
@RunWith(RobolectricTestRunner.class)
public class PeppermintRequestTest {
	private final LinkedBlockingQueue<JSONObject> answers = new LinkedBlockingQueue<JSONObject>();
	private final List<Object> profileAsks = Collections.synchronizedList(new ArrayList<Object>());
	private final PeppermintCallback callback = new PeppermintCallback() {
		@Override
		public void run(JSONObject json) {
			answers.add(json);
		}
	};
	private HttpServer server;
	private String base;
	private KeyPair keys;

	@Before
	public void setUp() throws Exception {
		ModuleContext.init(RuntimeEnvironment.getApplication());
		PeppermintState.setContext(RuntimeEnvironment.getApplication());
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					byte[] out = answer(exchange.getRequestURI().getPath().substring(1), read(exchange.getRequestBody())).getBytes("UTF-8");
					exchange.sendResponseHeaders(200, out.length);
					exchange.getResponseBody().write(out);
				} catch (Exception e) {
					exchange.sendResponseHeaders(500, -1);
				}
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		PeppermintConfig.profileServerUrl = base;
	}

	@After
	public void tearDown() {
		server.stop(0);
		PeppermintConfig.profileServerUrl = AppConstant.PEPPERMINT_API_BASE_URL;
	}

	private String answer(String path, String body) throws Exception {
		if (path.equals("app/me")) {
			return new JSONObject(body).put("id", "alice").toString();
		} else if (path.equals("guest/key")) {
			return new JSONObject().put("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
					.put("signature", "sig-7").toString();
		} else if (path.equals("guest/generate")) {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			JSONObject plain = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(body)), "UTF-8"));
			return new JSONObject().put("type", "guest/generate").put("guest", plain.getString("signature") + "/" + plain.getString("appid")).toString();
		} else if (path.equals("v2/friend/list")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < 601; i++) {
				list.put(new JSONObject().put("uid", "u" + i));
			}
			return new JSONObject().put("friend_list", list).toString();
		} else if (path.equals("v2/user/1002")) {
			return new JSONObject().put("uid", "1002").toString();
		} else if (path.equals("profile/get-user")) {
			Object ids = new JSONObject(body).get("user_id");
			profileAsks.add(ids);
			JSONArray uids = ids instanceof JSONArray ? (JSONArray) ids : new JSONArray().put(ids);
			JSONArray data = new JSONArray();
			for (int i = 0; i < uids.length(); i++) {
				String uid = uids.getString(i);
				data.put(new JSONObject().put("user_id", uid).put("profile_img", "img-" + uid).put("profile_name", "name-" + uid));
			}
			return new JSONObject().put("result_code", 0).put("data", data).toString();
		} else if (path.equals("other/guest/key")) {
			return "{}";
		}
		return "<html>not json</html>";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private JSONObject next() throws InterruptedException {
		JSONObject json = answers.poll(15, TimeUnit.SECONDS);
		assertNotNull("no answer", json);
		return json;
	}

	@Test
	public void requestPostsTheJsonAndCallsBackWithTheAnswer() throws Exception {
		new PeppermintRequest().request(base, "app/me", new JSONObject().put("token", "t-1"), callback);
		JSONObject json = next();
		assertEquals("alice", json.getString("id"));
		assertEquals("t-1", json.getString("token"));
	}

	@Test
	public void failuresAnswerErrorJsonWithTheType() throws Exception {
		new PeppermintRequest().request(base, "app/page", new JSONObject(), callback);
		JSONObject json = next();
		assertEquals(2101, json.getInt("error_code"));
		assertEquals("app/page", json.getString("type"));

		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		new PeppermintRequest().request("http://127.0.0.1:" + closed.getLocalPort() + "/", "app/me", null, callback);
		json = next();
		assertEquals(2000, json.getInt("error_code"));
		assertEquals("app/me", json.getString("type"));
	}

	@Test
	public void connectTimeoutRetriesThenAnswers2100AndSavesTheTimeout() throws Exception {
		// a listener that never accepts, its backlog full: connects hang until their timeout
		ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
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
		ModuleProperties.set("peppermint_rq", "200");
		ModuleProperties.save();

		long start = System.currentTimeMillis();
		new PeppermintRequest().request("http://127.0.0.1:" + full.getLocalPort() + "/", "app/me", null, callback);
		JSONObject json = next();
		// three attempts, the timeout doubling: 200 + 400 + 800 ms
		assertTrue(System.currentTimeMillis() - start >= 1400);
		assertEquals(2100, json.getInt("error_code"));
		assertEquals("app/me", json.getString("type"));

		ModuleProperties.set("peppermint_rq", "lost");
		ModuleProperties.load();
		assertTrue(Long.parseLong(ModuleProperties.get("peppermint_rq")) >= 1600);
		for (Socket socket : waiting) {
			socket.close();
		}
		full.close();
	}

	@Test
	public void guestKeyTurnsIntoAnRsaEncryptedGuestGenerate() throws Exception {
		new PeppermintRequest().requestInnerSync(base, "guest/key", new JSONObject(), callback);
		JSONObject json = next();
		assertEquals("guest/create", json.getString("type"));
		assertEquals("sig-7/" + AppBuildConfig.PEPPERMINT_INFO_APPID, json.getString("guest"));

		new PeppermintRequest().requestInnerSync(base + "other/", "guest/key", new JSONObject(), callback);
		json = next();
		assertEquals("guest/create", json.getString("type"));
		assertEquals(2000, json.getInt("error_code"));
	}

	@Test
	public void v2AnswersAreMergedWithProfilesInBlocksOf300() throws Exception {
		new PeppermintRequest().requestInnerSync(base, "v2/friend/list", new JSONObject(), callback);
		JSONObject json = next();
		assertEquals("friend/list", json.getString("type"));
		JSONArray list = json.getJSONArray("friend_list");
		assertEquals(601, list.length());
		for (int i = 0; i < list.length(); i++) {
			assertEquals("img-u" + i, list.getJSONObject(i).getString("picture"));
			assertEquals("name-u" + i, list.getJSONObject(i).getString("name"));
		}
		assertEquals(3, profileAsks.size());
		assertEquals(300, ((JSONArray) profileAsks.get(0)).length());
		assertEquals("u300", ((JSONArray) profileAsks.get(1)).getString(0));
		assertEquals("u600", profileAsks.get(2));

		new PeppermintRequest().requestInnerSync(base, "v2/user/1002", new JSONObject(), callback);
		json = next();
		assertEquals("user/1002", json.getString("type"));
		assertEquals("name-1002", json.getString("name"));
		assertEquals("img-1002", json.getString("picture"));
	}
}
