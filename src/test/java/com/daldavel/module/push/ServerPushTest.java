package com.daldavel.module.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.key.MainActivity;
import com.daldavel.peppermint.PeppermintURL;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.HubStandIn;

// the push token and the GCM receiver (registered by the manifest): from the app's start
@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {
	private Application app;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void receiverHandsItsIntentToTheService() {
		// Sent as an ordered broadcast; idling the looper lets the receiver run before the started
		// service is read.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushtype", "1"), null);
		ShadowLooper.idleMainLooper();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ApplemintGCMIntentService.class.getName(), started.getComponent().getClassName());
		// The push's extras reach the service unchanged.
		assertEquals("1", started.getStringExtra("pushtype"));
	}

	@Test
	public void loginSendsTheTokenToTheHub() throws Exception {
		CookieManager.getInstance().setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, "peppermint=alice-session");
		new FirebaseMessagingService().onNewToken("token-42");
		final HubStandIn.User alice = HubStandIn.USERS.get("1001");
		// Cleared so the wait below can only end on the upload that login triggers.
		alice.pushToken = null;

		activity.login(PeppermintURL.PEPPERMINT_COOKIE_URL + "feed");
		// The upload runs off the test thread, so the test polls until alice's record holds a
		// token.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return alice.pushToken != null;
			}
		});
		assertEquals("token-42", alice.pushToken);
	}
}
