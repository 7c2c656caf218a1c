package com.daldavel.peppermint;

import android.webkit.CookieManager;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.constant.AppConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The SDK's example, run by name: mvn -q test -Dtest=PeppermintExample
// The app started logged in as alice, then the SDK's own calls to the studio's API stand-in: guest/key (which
// goes on to the RSA-encrypted guest/generate) and v2/friend/list (merged with each friend's profile).
@RunWith(RobolectricTestRunner.class)
public class PeppermintExample {
	private static void print(String line) {
		System.out.println("[PeppermintExample] " + line);
	}

	private static JSONObject requestInnerSync(String path) throws Exception {
		// The callback may answer on another thread; the queue hands its JSON back to the test.
		final LinkedBlockingQueue<JSONObject> answer = new LinkedBlockingQueue<JSONObject>();
		print("requestInnerSync(PEPPERMINT_API_BASE_URL, \"" + path + "\")");
		new PeppermintRequest().requestInnerSync(AppConstant.PEPPERMINT_API_BASE_URL, path, new JSONObject(), new PeppermintCallback() {
			@Override
			public void run(JSONObject json) {
				answer.add(json);
			}
		});
		// This returns null when nothing answers within 15 s.
		return answer.poll(15, TimeUnit.SECONDS);
	}

	@Test
	public void run() throws Exception {
		TestSupport.reset();
		// logged in as alice with the peppermint cookie, as the start command's -Dpeppermint does; a cookie is
		// kept per host, so here it is set for the API's host too
		CookieManager.getInstance().setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, "peppermint=alice-session");
		CookieManager.getInstance().setCookie(AppConstant.PEPPERMINT_API_BASE_URL, "peppermint=alice-session");
		TestSupport.startApp();
		print("app started, logged in as alice");

		// It is labelled guest/create because the guest/key call answers under that type.
		print("guest/create answer: " + requestInnerSync("guest/key"));

		JSONObject friends = requestInnerSync("v2/friend/list");
		print("friend/list answer: error_code " + friends.opt("error_code"));
		// Each entry already carries the friend's name and picture from the merge.
		JSONArray list = friends.getJSONArray("friend_list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject friend = list.getJSONObject(i);
			print("friend " + friend.getString("uid") + ": " + friend.getString("name") + ", " + friend.getString("picture"));
		}
	}
}
