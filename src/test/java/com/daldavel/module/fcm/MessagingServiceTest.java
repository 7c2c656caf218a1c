/*
 * Tests MessagingService.onMessageReceived with data messages built by push(), while MainActivity
 * runs as it does at app start. With the activity stopped, a push becomes a notification only
 * after the page has turned push on through the c2shubapp scheme. With the activity in front, a
 * push starts ApplemintGCMIntentService; the test runs that service by hand and checks which tab
 * the pager shows. TestSupport.reset() runs first so state from another test does not carry over.
 */
package com.daldavel.module.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.key.MainActivity;
import com.daldavel.module.push.ApplemintGCMIntentService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

// a data message handed to MessagingService, from the app's start
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        service = Robolectric.buildService(MessagingService.class).create().get();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Arguments alternate key, value; an odd count throws at keyValues[i + 1].
     */
    private void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(message.build());
    }

    private WebView tab(int index) {
        return TestSupport.tab(controller.get(), index);
    }

    @Test
    public void pushSettingFromThePageDecidesTheBackgroundNotification() {
        // Pausing and stopping puts the app in the background, where pushes turn into
        // notifications.
        controller.pause().stop();

        // The page's turnOffPush link sets the push switch, so the next push posts nothing.
        MainActivity.peppermintWebViewClient.shouldOverrideUrlLoading(tab(0), "c2shubapp://turnOffPush");
        push("noticeID", "7", "title", "Hub", "msg", "hello");
        assertEquals(0, notifications.size());

        MainActivity.peppermintWebViewClient.shouldOverrideUrlLoading(tab(0), "c2shubapp://turnOnPush");
        push("noticeID", "7", "title", "Hub", "msg", "hello");
        // noticeID 7 gives notification id 1000007, and the opening intent carries that same
        // 1000007, not the raw 7.
        Notification notification = notifications.getNotification(1000007);
        assertEquals("Hub", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1000007, opens.getIntExtra("noticeID", 0));

        // A push without noticeID gets id 1100001 and leaves the earlier notification in place.
        push("title", "Hub", "msg", "no id");
        assertEquals("no id", notifications.getNotification(1100001).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, notifications.size());
    }

    // Robolectric runs no started service by itself: runs the one the push started
    private int takeStartedService() {
        // The intent the push started is run through create and startCommand, then the looper is
        // idled so the pager change lands before it is read.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ApplemintGCMIntentService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return TestSupport.pager(controller.get()).getCurrentItem();
    }

    @Test
    public void runningAppTakesThePushIntoItsTabs() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The manifest routes the Firebase messaging event to MessagingService.
        assertEquals(MessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        push("noticeID", "7", "pushtype", "0");
        // pushtype 0 moves the pager to tab 1 and reloads that tab once; pushtype 1 moves it to
        // tab 2 and posts no notification while the app is in front.
        assertEquals(1, takeStartedService());
        assertEquals(1, shadowOf(tab(1)).getReloadInvocations());

        push("pushtype", "1");
        assertEquals(2, takeStartedService());
        assertEquals(0, notifications.size());
    }
}
