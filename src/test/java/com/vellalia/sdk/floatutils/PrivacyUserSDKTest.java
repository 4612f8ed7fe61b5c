/*
 * Robolectric tests of the consent dialog that AppActivity shows at launch and of the floating
 * ball that PrivacyUserSDK lays over the activity's content. Accepting stores isShowPrivacyDialog
 * as 1, starts the SDKs and adds the ball, and a later launch skips the dialog; refusing finishes
 * the activity. The ball's menu items open the privacy page or call the listeners given to
 * setFloatIconListener, and the ball leaves the content on pause and returns on resume.
 * PrivacyUserSDK keeps this state in static fields, which each test resets first.
 */
package com.vellalia.sdk.floatutils;

import static com.vellalia.TestSupport.idle;
import static com.vellalia.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellalia.TestSupport;
import com.vellalia.sdk.SPUtil;
import com.vellalia.sdk.floatutils.activity.PrivacyWebViewActivity;
import com.vellalia.sdk.floatutils.activity.UserWebViewActivity;
import com.vellalia.sdk.floatutils.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUserSDKTest {

    /**
     * Collects listener calls in the order they run; JUnit builds a new instance for each test, so
     * each test starts with this list empty.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // These static fields outlive a test in the same JVM, so they are handed to
        // TestSupport.reset before every test; without this an acceptance or listener from an
        // earlier test would change the next one.
        TestSupport.reset(PrivacyUserSDK.class, "isAccept", "isShowFloat", "mFloatballManager",
                "mPrivacyIconListener", "mSuperIconListener", "mBallCfg");
    }

    /**
     * setup takes the activity through create, start and resume, and idling afterwards lets work
     * posted during startup, such as showing the consent dialog, run before the caller asserts.
     */
    private static ActivityController<AppActivity> launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * If no dialog was shown, getLatestDialog gives null and the isShowing call fails with a
     * NullPointerException.
     */
    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * In these tests the content frame holds only what the SDK adds: 0 views before acceptance, 1
     * with the ball, 2 while its menu is open.
     */
    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Taps the view and returns the activity that the tap started, if any. */
    private static Intent tap(View view, Activity activity) {
        // Clearing first makes the result the activity this click started, or null if it started
        // none, rather than an earlier one such as the permission request.
        shadowOf(activity).clearNextStartedActivities();
        view.performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksConsentAndAcceptStartsTheSdksAndTheBall() {
        AppActivity activity = launch().get();
        Dialog dialog = consentDialog();
        assertEquals("隐私政策和用户协议", ((TextView) view(dialog.getWindow().getDecorView(), "tv_dialog_title")).getText());
        assertEquals(View.VISIBLE, view(dialog.getWindow().getDecorView(), "tv_user_link").getVisibility());
        // A full back press, down then up, leaves the dialog showing, so the back key cannot skip
        // consent.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        view(dialog.getWindow().getDecorView(), "btn_accept").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, SPUtil.getIntSP(activity, "isShowPrivacyDialog"));
        // SDKUtil.initSDK asks for the phone permission first, and the ball is laid over the content.
        assertNotNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(1, content(activity).getChildCount());

        // All dialogs shown so far; an equal count after the second launch shows that the stored 1
        // kept the dialog away, while the ball is still added.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppActivity second = launch().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, content(second).getChildCount());
    }

    @Test
    public void refusingFinishesAndStoresNothing() {
        AppActivity activity = launch().get();
        Dialog dialog = consentDialog();
        view(dialog.getWindow().getDecorView(), "btn_refused").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(0, SPUtil.getIntSP(activity, "isShowPrivacyDialog"));
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void withoutTheUserAgreementOnlyThePrivacyPolicyIsOffered() throws Exception {
        // This activity only gives access to the package manager; the metadata it edits belongs to
        // the app's package, which AppActivity reads when it is launched next.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("isShowUserAgreement", false);
        launch();
        View dialog = consentDialog().getWindow().getDecorView();
        assertEquals("隐私政策", ((TextView) view(dialog, "tv_dialog_title")).getText());
        assertEquals(View.GONE, view(dialog, "tv_with").getVisibility());
        assertEquals(View.GONE, view(dialog, "tv_user_link").getVisibility());
    }

    @Test
    public void theLinksOpenTheirPagesAndTheBackIconClosesThem() {
        AppActivity activity = launch().get();
        View dialog = consentDialog().getWindow().getDecorView();

        // Robolectric only records the started intent, so the test builds the page activity from
        // that intent itself.
        Intent privacy = tap(view(dialog, "tv_privacy_link"), activity);
        assertEquals(PrivacyWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PrivacyWebViewActivity.class, privacy).setup().get();
        WebView web = view(page.getWindow().getDecorView(), "webview_privacy_content");
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        view(page.getWindow().getDecorView(), "iv_privacy_back").performClick();
        assertTrue(page.isFinishing());

        Intent user = tap(view(dialog, "tv_user_link"), activity);
        assertEquals(UserWebViewActivity.class.getName(), user.getComponent().getClassName());
        page = Robolectric.buildActivity(UserWebViewActivity.class, user).setup().get();
        web = view(page.getWindow().getDecorView(), "webview_user_content");
        assertEquals("file:///android_asset/user.html", shadowOf(web).getLastLoadedUrl());

        // WebViewActivity, started without an intent, loads the privacy page into a WebView with
        // the privacy page's id.
        page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        web = view(page.getWindow().getDecorView(), "webview_privacy_content");
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theBallOpensTheMenuAndFollowsTheActivity() {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        view(consentDialog().getWindow().getDecorView(), "btn_accept").performClick();
        idle();
        View ball = content(activity).getChildAt(0);

        // The click opens the menu at once as the content's second view.
        ball.performClick();
        ViewGroup menu = (ViewGroup) content(activity).getChildAt(1);
        assertEquals(2, menu.getChildCount());
        // No listeners: privacy opens the privacy page, super does nothing; each closes the menu.
        Intent started = tap(menu.getChildAt(0), activity);
        assertEquals(PrivacyWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Tapping an item detaches the menu; each later ball click attaches the same menu view
        // again, which is why the reference from the first opening is reused below.
        assertNull(menu.getParent());
        ball.performClick();
        assertNull(tap(menu.getChildAt(1), activity));

        // With listeners set, the privacy item calls its listener instead of starting the page, as
        // the null from the next tap shows.
        PrivacyUserSDK.setFloatIconListener(() -> clicks.add("privacy"), () -> clicks.add("super"));
        ball.performClick();
        assertNull(tap(menu.getChildAt(0), activity));
        ball.performClick();
        tap(menu.getChildAt(1), activity);
        assertEquals(List.of("privacy", "super"), clicks);

        // Pausing takes the ball out of the content, and resuming puts back exactly one view.
        controller.pause();
        idle();
        assertEquals(0, content(activity).getChildCount());
        controller.resume();
        idle();
        assertEquals(1, content(activity).getChildCount());
    }

    @Test
    public void withoutAMenuTheBallGoesToThePrivacyPageOrListener() {
        // A plain Activity shows no consent dialog, so the test sets up the float by calling
        // initFloat and showFloatWindow directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a float_location the ball still shows, at the top left.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("float_location");
        PrivacyUserSDK.initFloat(activity, false, false);
        PrivacyUserSDK.showFloatWindow(activity);
        idle();
        View ball = content(activity).getChildAt(0);
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) ball.getLayoutParams()).gravity);
        assertEquals(PrivacyWebViewActivity.class.getName(), tap(ball, activity).getComponent().getClassName());

        // The super listener may be null here; once a privacy listener is set, a click calls it
        // and starts nothing.
        PrivacyUserSDK.setFloatIconListener(() -> clicks.add("privacy"), null);
        assertNull(tap(ball, activity));
        assertEquals(List.of("privacy"), clicks);
    }
}
