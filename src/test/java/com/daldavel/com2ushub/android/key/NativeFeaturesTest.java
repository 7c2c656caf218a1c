/*
 * Drives the main activity through custom-scheme URLs played into its tabs and checks how each
 * native feature answers: the activities it starts with their intents and extras, the javascript
 * callback it loads back into the first tab, the files it writes to external storage, and its
 * toasts. Each test begins from setUp's state: a reset TestSupport, a session cookie for the web
 * base URL, and a started MainActivity with TestSupport.device applied. Answers that come from
 * background work are polled with waitFor, so each assertion on a started activity or a loaded URL
 * follows the wait that makes it ready.
 */
package com.daldavel.com2ushub.android.key;

import static com.daldavel.TestSupport.find;
import static com.daldavel.TestSupport.loaded;
import static com.daldavel.TestSupport.play;
import static com.daldavel.TestSupport.startApp;
import static com.daldavel.TestSupport.tab;
import static com.daldavel.TestSupport.waitFor;
import static com.daldavel.TestSupport.waitForUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.com2ushub.android.imageviewer.ImageViewerActivity;
import com.daldavel.com2ushub.android.internal.CurrentUser;
import com.daldavel.peppermint.PeppermintABManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.Callable;

// the native features the pages reach through the tabs' WebViewClient
@RunWith(RobolectricTestRunner.class)
public class NativeFeaturesTest {
    private static final String WEB = AppConstant.PEPPERMINT_APP_WEB_BASE_URL;
    /**
     * The image URL used by both the viewer and share tests; it lies under WEB, so it gets the
     * same cookie as the pages.
     */
    private static final String PICTURE = WEB + "search/picture/1003";
    /**
     * Rebuilt by setUp before every test, so no test sees another's started activities or loaded
     * URLs.
     */
    private MainActivity app;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the cookie is set and the app is started, so the app starts with
        // only this session cookie.
        TestSupport.reset();
        // Later tests remove this cookie to show what the search and CurrentUser do when it is
        // missing.
        CookieManager.getInstance().setCookie(WEB, "peppermint=alice-session");
        app = startApp();
        TestSupport.device(app);
    }

    /**
     * Uses peek rather than get, so the awaited intent stays queued for the caller's
     * getNextStartedActivity.
     */
    private static void waitForStart(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void photoViewerShowsTheImageReportsSavesAndCloses() throws Exception {
        // The option JSON gives reportId 55 and reportTarget comment, and the report button later
        // opens WEB + "common/report/comment/55", which is the target followed by the id.
        play(app, "c2shubapp://photoviewer?url=" + PICTURE + "&option="
                + URLEncoder.encode("{\"reportId\":\"55\",\"reportTarget\":\"comment\"}", "UTF-8"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric does not run a started activity by itself, so the viewer is built from the
        // intent the app queued.
        final ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        final ImageView image = (ImageView) viewer.findViewById(R.id.imageViewer);
        // The image arrives after setup, so the test polls until the ImageView has a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // The report button is visible here because the option carried report data; the plain
        // viewer at the end shows it GONE.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.hub_report_button).getVisibility());

        viewer.clickReport(null);
        assertEquals(WEB + "common/report/comment/55", shadowOf(viewer).getNextStartedActivity().getStringExtra("url"));

        viewer.clickSave(null);
        final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                File[] saved = camera.listFiles();
                // Passes once exactly one non-empty file whose name begins with "Hub_" exists in
                // DCIM/Camera on external storage.
                return saved != null && saved.length == 1 && saved[0].getName().startsWith("Hub_") && saved[0].length() > 0;
            }
        });
        TestSupport.waitForToast(viewer.getString(R.string.SAVE_COMPLETE_TOAST));
        viewer.clickClose(null);
        assertTrue(viewer.isFinishing());

        // Without the option parameter there is nothing to report, so the button must be hidden.
        play(app, "c2shubapp://photoviewer?url=" + PICTURE);
        ImageViewerActivity plain = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.hub_report_button).getVisibility());
    }

    @Test
    public void shareOffersTheTextAndTheImage() throws Exception {
        // With text only, the started intent wraps the share intent in EXTRA_INTENT, and that
        // inner intent carries the text and a fixed target package.
        play(app, "c2shubapp://share?data=" + URLEncoder.encode("{\"text\":\"Look\"}", "UTF-8"));
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat", share.getPackage());

        play(app, "c2shubapp://share?data=" + URLEncoder.encode("{\"text\":\"Look\",\"image\":\"" + PICTURE + "\"}", "UTF-8"));
        // With an image, the share starts only after the picture has been fetched and written, so
        // the test waits for the start.
        waitForStart(app);
        share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The image is handed over as a file URI to sharetemporaryfile.jpg at the root of external
        // storage, and the file must hold data.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "sharetemporaryfile.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sharetemporaryfile.jpg").length() > 0);
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a JPEG at quality 90, creating any
     * missing parent folders; the tests use it to supply the files that the gallery and crop apps
     * would produce.
     */
    private static File jpeg(String path, int width, int height) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedScaledAndHandedToThePage() throws Exception {
        // The gallery type starts an ACTION_PICK activity for a result.
        play(app, "c2shub://getpicture?type=gallery");
        IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = jpeg(app.getCacheDir() + "/picked.jpg", 800, 800);
        // The picked file's URI comes back as the result data, and the app answers by starting the
        // crop.
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(app).getNextStartedActivityForResult();
        // The crop is started with request code 4, and its input is the picked URI.
        assertEquals(4, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 1000×1000 JPEG to the crop's EXTRA_OUTPUT path, taking the crop app's
        // part.
        jpeg(cropped.getPath(), 1000, 1000);
        shadowOf(app).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The callback URL is this prefix, then the base64 picture, then "')", so the substring
        // cuts the prefix and the last two characters; for "...getPictureCallback('QUJD')" it
        // gives "QUJD".
        final String prefix = "javascript:window['native'].getPictureCallback('";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(tab(app, 0)).startsWith(prefix);
            }
        });
        String base64 = loaded(tab(app, 0)).substring(prefix.length(), loaded(tab(app, 0)).length() - 2);
        byte[] picture = Base64.decode(base64, Base64.DEFAULT);
        // The 1000-pixel crop comes back 500 pixels wide, so the picture is scaled down before it
        // is encoded.
        assertEquals(500, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());

        // the camera's picture goes to the crop too; a pick without data answers an empty picture
        play(app, "c2shub://getpicture?type=camera");
        // The camera type starts ACTION_IMAGE_CAPTURE, which returns no data; the app crops the
        // EXTRA_OUTPUT URI it passed to the camera instead.
        IntentForResult camera = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(app).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(app).getNextStartedActivityForResult().intent.getData());
        // With no type the request starts a pick, which is then used to test the cancel and
        // empty-data cases.
        play(app, "c2shub://getpicture");
        pick = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts no crop.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // An OK result without data skips the crop and calls back with an empty string between the
        // quotes.
        waitForUrl(tab(app, 0), prefix + "')");
    }

    @Test
    public void addressBookAnswersEachEntryQuoted() throws Exception {
        play(app, "c2shub://getaddressbook?type=phonenumber");
        // Each entry is sent as a JSON string, so the double quote in a'b"c is escaped as \" and
        // the apostrophe stays as it is.
        waitForUrl(tab(app, 0), "javascript:window['native'].getAddressBookCallback([\"010-1234\",\"a'b\\\"c\"])");
        play(app, "c2shub://getaddressbook?type=email");
        waitForUrl(tab(app, 0), "javascript:window['native'].getAddressBookCallback([\"ann@example.org\",\"bo@example.org\"])");

        // a page by its start and end positions
        PeppermintABManager contacts = new PeppermintABManager(app);
        // The range's start is included and its end is not: (1, 2) gives only the second phone
        // entry, and (0, 1) gives only the first email.
        assertEquals(Arrays.asList("a'b\"c"), contacts.getContactsPhonenumber(app, 1, 2));
        assertEquals(Arrays.asList("ann@example.org"), contacts.getContactsEmail(app, 0, 1));

        // without the user's leave to read the contacts, none
        shadowOf(app.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        play(app, "c2shub://getaddressbook?type=phonenumber");
        waitForUrl(tab(app, 0), "javascript:window['native'].getAddressBookCallback([])");

        // a page not the app's own gets neither the phone number nor the address book
        tab(app, 0).loadUrl("http://example.org/");
        play(app, "c2shub://getphonenumber");
        play(app, "c2shub://getaddressbook?type=email");
        // Sleeping and then idling the looper lets any late callback land before the check, so an
        // unchanged URL shows that nothing answered.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.org/", loaded(tab(app, 0)));
    }

    @Test
    public void phoneSmsBrowserAndLaunch() throws Exception {
        play(app, "c2shub://getphonenumber");
        waitForUrl(tab(app, 0), "javascript:window['native'].getPhoneNumberCallback('01012345678')");

        // The body is percent-decoded and sent as the sms_body extra, with the bare "smsto:" as
        // data.
        play(app, "c2shub://sendsms?body=Join%20me");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
        // The url parameter is decoded and opened as an intent whose data is that URL.
        play(app, "c2shub://openbrowser?url=http%3A%2F%2Fexample.org%2Fa%3Fb%3D1");
        assertEquals("http://example.org/a?b=1", shadowOf(app).getNextStartedActivity().getDataString());
        // launchapp opens appid + "://"; the downloadurl parameter is used only when nothing
        // answers.
        play(app, "c2shub://launchapp?appid=hubgame&downloadurl=game%2Fdownload");
        assertEquals("hubgame://", shadowOf(app).getNextStartedActivity().getDataString());

        // no app answers: the download page, and for SMS the NOT_INSTALLED toast
        shadowOf(app.getApplication()).checkActivities(true);
        play(app, "c2shub://launchapp?appid=hubgame&downloadurl=game%2Fdownload");
        waitForUrl(tab(app, 0), AppConstant.PEPPERMINT_WEB_BASE_URL + "game/download");
        // With no SMS activity to resolve, the app shows the NOT_INSTALLED toast.
        play(app, "c2shub://sendsms?body=hi");
        TestSupport.waitForToast(app.getString(R.string.NOT_INSTALLED));
    }

    @Test
    public void userSearchSuggestsTheStandInsUsersWithTheRequestersFriendStatus() throws Exception {
        SearchView searchView = find(app.getWindow().getDecorView(), SearchView.class);
        // Suggestions come from the CursorAdapter behind the SearchView's AutoCompleteTextView.
        final CursorAdapter adapter = (CursorAdapter) find(searchView, AutoCompleteTextView.class).getAdapter();
        // The query "al" gives two rows, and the second has FriendStatus "1", which depends on the
        // session cookie.
        searchView.setQuery("al", false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() == 2 && adapter.getCursor() != null;
            }
        });
        Cursor rows = adapter.getCursor();
        rows.moveToPosition(1);
        assertEquals("albert", rows.getString(rows.getColumnIndex("Id")));
        assertEquals("1", rows.getString(rows.getColumnIndex("FriendStatus")));

        // A row's text shows the user's Id, and its avatar loads after the view is returned.
        View row = adapter.getView(1, null, new FrameLayout(app));
        assertEquals("albert", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        final ImageView avatar = (ImageView) row.findViewById(R.id.imageView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return avatar.getDrawable() != null;
            }
        });
        row.performClick();
        // Clicking a row starts an activity whose url extra is the user's profile page under WEB.
        assertEquals(WEB + "profile/1002", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // a row recycled before its avatar arrives takes only its new user's
        View recycled = adapter.getView(0, null, new FrameLayout(app));
        ImageView recycledAvatar = (ImageView) recycled.findViewById(R.id.imageView);
        for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The same view is then rebound to position 1 before the earlier avatar task has run.
        adapter.getView(1, recycled, new FrameLayout(app));
        shadowOf(Looper.getMainLooper()).runOneTask(); // alice's avatar, late
        // Running the queued task for the earlier row must leave the rebound view's avatar empty.
        assertNull(recycledAvatar.getDrawable());

        // without the login cookie the search knows no friends
        CookieManager.getInstance().removeAllCookies(null);
        searchView.setQuery("alb", false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() == 1 && adapter.getCursor() != null && adapter.getCursor().getCount() == 1;
            }
        });
        adapter.getCursor().moveToFirst();
        assertEquals("0", adapter.getCursor().getString(3));
        // results still on their way from the filter thread are not counted before their cursor is shown
        adapter.runQueryOnBackgroundThread("al");
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void refreshShowsTheCurrentUser() throws Exception {
        // The refresh writes the current user's name and avatar into the first TextView and
        // ImageView found in the window.
        play(app, "c2shubapp://refresh/profile");
        final TextView user = find(app.getWindow().getDecorView(), TextView.class);
        final ImageView avatar = find(app.getWindow().getDecorView(), ImageView.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user.getText().toString().equals("alice") && avatar.getDrawable() != null;
            }
        });
        // Logout clears both at once, with no wait needed.
        play(app, "c2shub://logout");
        assertEquals("", user.getText().toString());
        assertNull(avatar.getDrawable());

        CookieManager.getInstance().removeAllCookies(null);
        // A one-element array gives the anonymous callback a slot it can write to.
        final Exception[] failure = new Exception[1];
        CurrentUser.getInstance().getUserInfo(new CurrentUser.CurrentUserInterface() {
            public void responseSuccess(String id, Bitmap bitmap) {
            }

            public void responseFail(Exception e) {
                failure[0] = e;
            }
        });
        // Without the cookie, getUserInfo must end in responseFail; the test waits for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failure[0] != null;
            }
        });
    }
}
