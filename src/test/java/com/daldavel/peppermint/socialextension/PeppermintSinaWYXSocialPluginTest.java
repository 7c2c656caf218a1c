package com.daldavel.peppermint.socialextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.key.MainActivity;
import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintURL;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

// the page's social requests from the app's start, and the Sina plugin's rules
@RunWith(RobolectricTestRunner.class)
public class PeppermintSinaWYXSocialPluginTest {
	/**
	 * A Weibo user for the invitation mapping. The test expects uid from idstr, name from "name"
	 * rather than screen_name, and picture from profile_image_url.
	 */
	private static final String WEIBO_USER = "{\"idstr\":\"5001\",\"name\":\"mei\",\"screen_name\":\"Mei\",\"gender\":\"f\","
			+ "\"lang\":\"zh-cn\",\"description\":\"\",\"profile_image_url\":\"http://tp1.sinaimg.cn/5001/50/1\"}";

	private MainActivity activity;
	private PeppermintSinaWYXSocialPlugin plugin;
	/**
	 * Answers can arrive on request threads while waitForAnswers reads size() on the test thread,
	 * hence a copy-on-write list.
	 */
	private final List<JSONObject> answers = new CopyOnWriteArrayList<JSONObject>();
	private final PeppermintCallback callback = new PeppermintCallback() {
		@Override
		public void run(JSONObject json) {
			answers.add(json);
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Clears any sign-in left by an earlier test; with none set, SsoHandler.authorize cancels.
		SsoHandler.setSignIn(null);
		CookieManager.getInstance().setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, "peppermint=alice-session");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The plugin registered as "sinaweibo" must be this class, or the cast fails every test in
		// setUp.
		plugin = (PeppermintSinaWYXSocialPlugin) PeppermintSocialManager.pluginByName("sinaweibo");
	}

	/**
	 * Mirrors an SSO result: the token, a lifetime of 3600 seconds and uid 5001, which is
	 * WEIBO_USER's idstr.
	 */
	private static void signIn(String token) {
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", "3600");
		values.putString("uid", "5001");
		SsoHandler.setSignIn(values);
	}

	// plays the url through the current tab's WebViewClient and waits for the page's answer
	private String play(String url) throws Exception {
		// The URL loaded before the call is recorded so the wait ends as soon as the tab loads a
		// different URL, which is the answer.
		final WebView tab = TestSupport.tab(activity, TestSupport.pager(activity).getCurrentItem());
		final String before = shadowOf(tab).getLastLoadedUrl();
		MainActivity.peppermintWebViewClient.shouldOverrideUrlLoading(tab, url);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shadowOf(tab).getLastLoadedUrl().equals(before);
			}
		});
		return shadowOf(tab).getLastLoadedUrl();
	}

	/**
	 * Expects "javascript:window['native'].putSocialUserData(eval({...}))". Cutting the prefix and
	 * the closing "))" leaves "{...}". The URL is the assert's message, so a wrong answer shows in
	 * full.
	 */
	private static JSONObject answer(String js, String function) throws Exception {
		String prefix = "javascript:window['native']." + function + "(eval(";
		assertTrue(js, js.startsWith(prefix));
		return new JSONObject(js.substring(prefix.length(), js.length() - 2));
	}

	@Test
	public void pageRequestsAreAnsweredInTheTabWithTheSignedInUserAndFriends() throws Exception {
		signIn("mei-token");
		// Without error_code, the profile counts as a success; gender comes back as the number 2
		// and bio as JSON null.
		JSONObject profile = answer(play("c2shub://social/request_user_profile?service=sinaweibo"), "putSocialUserData");
		assertEquals("social/request_user_profile", profile.getString("type"));
		assertFalse(profile.has("error_code"));
		assertEquals("5001", profile.getString("uid"));
		assertEquals("Mei", profile.getString("screen_name"));
		assertEquals(2, profile.getInt("gender"));
		assertTrue(profile.isNull("bio"));

		// mei follows 5002 and 5003; only 5002 follows her back
		JSONObject friends = answer(play("c2shub://social/request_friends?service=sinaweibo"), "putSocialFriendList");
		assertEquals("social/request_friends", friends.getString("type"));
		assertEquals("[\"5002\"]", friends.getJSONArray("friends").toString());

		// An unknown service answers -101 and echoes the service name.
		JSONObject unknown = answer(play("c2shub://social/request_user_profile?service=twitter"), "putSocialUserData");
		assertEquals("twitter", unknown.getString("service"));
		assertEquals(-101, unknown.getInt("error_code"));
	}

	@Test
	public void aTokenNotTheAccountsAnswers2003WithWeibosError() throws Exception {
		signIn("lei-token");
		// lei-token is not account 5001's token, so the profile answers 2003. Its error_msg is
		// Weibo's own JSON error body as a string, with its own error_code 21332.
		JSONObject profile = answer(play("c2shub://social/request_user_profile?service=sinaweibo"), "putSocialUserData");
		assertEquals(2003, profile.getInt("error_code"));
		assertEquals(21332, new JSONObject(profile.getString("error_msg")).getInt("error_code"));

		JSONObject friends = answer(play("c2shub://social/request_friends?service=sinaweibo"), "putSocialFriendList");
		assertEquals(2003, friends.getInt("error_code"));
		assertTrue(friends.isNull("friends"));
	}

	@Test
	public void unsupportedActionAndCancelledSignInAnswerAtOnce() throws Exception {
		// Both answers are checked right after each call with no wait, so unsupported actions and
		// cancelled sign-ins must answer synchronously.
		plugin.connectForAction(PeppermintSocialAction.actionWithType(PeppermintSocialActionType.PeppermintSocialActionSendAppInvitation), new JSONObject(), callback);
		assertEquals(1, answers.size());
		assertEquals("social/send_app_invitation", answers.get(0).getString("type"));
		assertEquals(PeppermintSocialPlugin.ERROR_NOT_SUPPORTED, answers.get(0).getInt("error_code"));

		// With no sign-in set, authorize cancels, so the plugin answers ERROR_AUTH_CANCELED for
		// the profile type and stays disconnected.
		plugin.connectForAction(PeppermintSocialAction.actionWithType(PeppermintSocialActionType.PeppermintSocialActionRequestUserMe), null, callback);
		assertEquals(2, answers.size());
		assertEquals("sinaweibo", answers.get(1).getString("service"));
		assertEquals("social/request_user_profile", answers.get(1).getString("type"));
		assertEquals(PeppermintSocialPlugin.ERROR_AUTH_CANCELED, answers.get(1).getInt("error_code"));
		assertFalse(plugin.isConnected());
	}

	@Test
	public void mapsWeiboUsersToTheInvitationList() throws Exception {
		String users = "{\"users\":[" + WEIBO_USER + "]}";
		JSONObject invitees = plugin.invitationListJsonForPlugin(users, true);
		assertEquals("social/request_invitation_list", invitees.getString("type"));
		JSONObject user = invitees.getJSONArray("users").getJSONObject(0);
		assertEquals("5001", user.get("uid"));
		assertEquals("mei", user.get("name"));
		assertEquals("http://tp1.sinaimg.cn/5001/50/1", user.get("picture"));
		assertTrue(user.isNull("country"));
	}

	@Test
	public void shareAndInvitationWithAndWithoutParams() throws Exception {
		signIn("mei-token");
		// Null params answer at once with 2003 and the format message, which is why answers 0 and
		// 1 are read without waiting.
		plugin.connect();
		plugin.shareAppActivityWithParams(null, callback);
		plugin.sendAppInvitationWithParams(null, callback);
		assertEquals("social/share_app_activity", answers.get(0).getString("type"));
		assertEquals("social/send_app_invitation", answers.get(1).getString("type"));
		for (JSONObject answer : answers) {
			assertEquals(2003, answer.getInt("error_code"));
			assertEquals("Json parameter has invalid format!", answer.getString("error_msg"));
		}

		// The share's error_msg is JSON naming the request /2/statuses/upload_url_text.json, so
		// the share reaches that endpoint and the failure comes from there.
		plugin.shareAppActivityWithParams(new JSONObject().put("text", "hi").put("picture", "http://example.com/p.png"), callback);
		waitForAnswers(3);
		assertEquals("social/share_app_activity", answers.get(2).getString("type"));
		assertEquals("/2/statuses/upload_url_text.json", new JSONObject(answers.get(2).getString("error_msg")).getString("request"));

		// Inviting 5002 succeeds and echoes the receivers. Both this answer and the share's come
		// from request threads, hence waitForAnswers.
		plugin.sendAppInvitationWithParams(new JSONObject().put("to", "5002").put("message", "join"), callback);
		waitForAnswers(4);
		assertEquals("social/send_app_invitation", answers.get(3).getString("type"));
		assertEquals(0, answers.get(3).getInt("error_code"));
		assertEquals("5002", answers.get(3).getString("receivers"));
	}

	/**
	 * Waits until at least count answers have arrived; using >= means an extra answer does not
	 * stall the wait.
	 */
	private void waitForAnswers(final int count) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answers.size() >= count;
			}
		});
	}
}
