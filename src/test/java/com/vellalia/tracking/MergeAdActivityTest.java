/*
 * Tests the MergeAdActivity sample's two buttons, which send an event and an ad log through
 * LeyoTrackingSDK to a MockWebServer, and the order in which IDUtil picks a user id. setUp points
 * the SDK's static base URL at the server; send taps a button and turns the form body that reached
 * the server into a map, so each test can check the fields and the MD5 sign.
 */
package com.vellalia.tracking;

import static com.vellalia.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vellalia.TestSupport;
import com.vellalia.tracking.sdk.LeyoTrackingSDK;
import com.vellalia.tracking.test.MergeAdActivity;
import com.vellalia.tracking.utils.IDUtil;
import com.vellalia.tracking.utils.Md5Util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MergeAdActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(LeyoTrackingSDK.class, "mAppId", "mUserId");
        // The base ends in a slash, so the reports land on /Api/Report/event and
        // /Api/Report/adLog.
        TestSupport.setStatic(LeyoTrackingSDK.class, "mUrl", server.url("/Api/Report/").toString());
    }

    private Activity start(boolean grant) {
        Activity activity = Robolectric.buildActivity(MergeAdActivity.class).setup().get();
        TestSupport.answerPermissions(activity, grant);
        return activity;
    }

    /** Taps the button and returns the report that reached the server, or null. */
    private Map<String, String> send(Activity activity, String button) throws Exception {
        // Queued before the tap so that the report gets a reply; if nothing is sent, the reply
        // simply stays queued.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        view(activity.getWindow().getDecorView(), button).performClick();
        // Waits at most two seconds, so a button that sends nothing makes send return null after
        // that wait.
        RecordedRequest request = server.takeRequest(2, TimeUnit.SECONDS);
        if (request == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("path", request.getPath());
        // The body is read as URL-encoded pairs; a split limit of 2 keeps any '=' inside a value,
        // but a pair without '=' makes nameValue[1] throw.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    @Test
    public void withThePermissionTheButtonsSendAnEventAndAnAdLog() throws Exception {
        Activity activity = start(true);
        String userId = IDUtil.getUserId(activity);

        Map<String, String> event = send(activity, "btn_send_event");
        assertEquals("/Api/Report/event", event.get("path"));
        assertEquals("YOUR_APP_ID", event.get("app_id"));
        assertEquals(userId, event.get("user_id"));
        assertEquals("event1", event.get("event"));
        // The time comes from the request because the SDK sets it when it sends. The sign is the
        // MD5 of app_id, user_id, event and time joined with no separator.
        assertEquals(Md5Util.md5("YOUR_APP_ID" + userId + "event1" + event.get("time")), event.get("sign"));

        Map<String, String> log = send(activity, "btn_send_log");
        assertEquals("/Api/Report/adLog", log.get("path"));
        // The sign joins the app id, the user id, the three values the log button sends, the
        // completed status and the time.
        assertEquals(Md5Util.md5("YOUR_APP_ID" + userId + "1" + "123456789" + "5.0"
                + LeyoTrackingSDK.AD_LOG_STATUS_COMPLETE + log.get("time")), log.get("sign"));
    }

    @Test
    public void withoutThePermissionTheSdkIsNotStartedAndNothingIsSent() throws Exception {
        Activity activity = start(false);
        assertNull(send(activity, "btn_send_event"));
        assertNull(send(activity, "btn_send_log"));
    }

    @Test
    public void theUserIdIsTheStoredOneElseImeiElseAndroidIdElseRandom() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Without READ_PHONE_STATE the IMEI cannot be read, so the Android ID is used and stored.
        assertEquals("a1b2c3d4", IDUtil.getUserId(app));
        // The stored id wins once the phone state may be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("a1b2c3d4", IDUtil.getUserId(app));

        // Storing an empty id clears it, so the IMEI, which can now be read, is chosen next.
        IDUtil.saveSpUID(app, "");
        assertEquals("861234567890123", IDUtil.getUserId(app));

        IDUtil.saveSpUID(app, "");
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String random = IDUtil.getUserId(app);
        // A random id has 36 characters of lowercase hex and dashes, the length of a UUID's text
        // form, and it is stored as well.
        assertTrue(random, random.matches("[0-9a-f-]{36}"));
        assertEquals(random, IDUtil.getSpUID(app));
    }
}
