/*
 * Tests SDKUtil's startup of tracking, analytics and TopOn rewarded ads, and the scripts it hands
 * the game. The SDKs it drives log each call, and tests read those calls back by tag through logs;
 * a MockWebServer answers the tracking switch request. Singletons and the rewarded ad's static
 * test fields persist across tests, so they are reset first. startSdks is the usual first step and
 * waits until tracking has started.
 */
package org.cocos2dx.javascript.sdk.leyou;

import static com.vellalia.TestSupport.idle;
import static com.vellalia.TestSupport.idleUntil;
import static com.vellalia.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.teltavel.VideoAward;
import com.vellalia.TestSupport;
import com.vellalia.sdk.Contants;
import com.vellalia.sdk.SPUtil;
import com.vellalia.sdk.ThinkingAnalyticsSDKUtil;
import com.vellalia.sdk.TopOnVMobAd;
import com.vellalia.sdk.TrackingIOSDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {

    /**
     * A switch reply with status 1, which lets tracking start; its data object is what gets cached
     * under ry_init_info.
     */
    private static final String STATUS_1 = "{\"code\":200,\"data\":{\"status\":1}}";

    @Rule
    public MockWebServer server = new MockWebServer();
    /**
     * Gets the game's scripts while System.out points here, from setUp until tearDown restores it.
     */
    private final ByteArrayOutputStream game = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(TrackingIOSDKUtil.class, "isInit", "isRyInit");
        TestSupport.reset(TopOnVMobAd.class, "instance");
        TestSupport.reset(ThinkingAnalyticsSDKUtil.class, "mInstance");
        TestSupport.reset(ATRewardVideoAd.class, "sNetworkFirmId", "sEcpm", "sClickWhilePlaying", "sNextLoadError");
        TestSupport.setStatic(TrackingIOSDKUtil.class, "mUrl", server.url("/Api/Index/getInitInfo").toString());
        // The engine stand-in prints the scripts that the game is handed.
        System.setOut(new PrintStream(game, true, "UTF-8"));
        // A plain Activity, so no consent dialog is involved.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private String game() {
        return game.toString(StandardCharsets.UTF_8);
    }

    /** initSDK as the launcher calls it, with the permission answered and tracking switched on. */
    private void startSdks(boolean grant) throws Exception {
        // Queued before initSDK because the switch request is made during startup.
        server.enqueue(new MockResponse().setBody(STATUS_1));
        SDKUtil.initSDK(activity);
        TestSupport.answerPermissions(activity, grant);
        // Tracking starts only once the switch reply is handled, so one idle is not enough; the
        // test waits until its init call appears in the log.
        idleUntil(() -> logs("Tracking").contains("initWithKeyAndChannelId"));
    }

    @Test
    public void initSdkAsksForThePhoneStateThenStartsTrackingAnalyticsAndAds() throws Exception {
        startSdks(true);
        String request = server.takeRequest().getBody().readUtf8();
        assertTrue(request, request.contains("pcid=YOUR_PCID") && request.contains("uid="));
        assertTrue(logs("Tracking").contains("appKey: YOUR_TRACKINGIO_APPKEY ,channelId: taptap2"));
        assertTrue(logs("ThinkingAnalytics").contains("appId: YOUR_TA_APP_ID"));
        assertTrue(logs("ATSDK").contains("setChannel: taptap2"));
        assertTrue(logs("ATRewardVideoAd").contains("load placement: YOUR_TOPON_REWARD_POSID"));
        assertEquals("{\"status\":1}", SPUtil.getStringSP(activity, "ry_init_info"));
    }

    @Test
    public void aDeniedPermissionStillStartsTheSdks() throws Exception {
        startSdks(false);
        assertTrue(logs("ThinkingAnalytics").contains("sharedInstance"));
        assertTrue(logs("ATSDK").contains("init"));
    }

    @Test
    public void theSwitchServerDecidesWhetherTrackingStarts() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"status\":0}}"));
        // Called directly, with no permission step, so only the switch decision is tested.
        TrackingIOSDKUtil.initSDK(activity);
        idleUntil(() -> !SPUtil.getStringSP(activity, "ry_init_info").isEmpty());
        assertEquals("{\"status\":0}", SPUtil.getStringSP(activity, "ry_init_info"));
        // The cached status 0 keeps tracking off from then on, without asking the server again.
        TrackingIOSDKUtil.initSDK(activity);
        idle();
        // Only the first init reached the server; the second one used the cached status.
        assertEquals(1, server.getRequestCount());
        assertFalse(logs("Tracking").contains("initWithKeyAndChannelId"));

        // A failed request starts tracking and caches nothing.
        SPUtil.setStringSP(activity, "ry_init_info", "");
        server.enqueue(new MockResponse().setResponseCode(500));
        TrackingIOSDKUtil.initSDK(activity);
        idleUntil(() -> logs("Tracking").contains("initWithKeyAndChannelId"));
        assertTrue(logs("Tracking").contains("initWithKeyAndChannelId"));
        assertEquals("", SPUtil.getStringSP(activity, "ry_init_info"));
    }

    @Test
    public void aRewardedVideoPlaysAndTellsTheGameAndTracking() throws Exception {
        startSdks(true);
        // Firm id 8 reaches tracking as the platform gdt, and an eCPM of 150 reaches the game as
        // the view_ecpm track checked below.
        ATRewardVideoAd.sNetworkFirmId = 8;
        ATRewardVideoAd.sEcpm = 150;
        ATRewardVideoAd.sClickWhilePlaying = true;
        SDKUtil.showRewardVideoAd();
        idle();
        String game = game();
        assertTrue(game, game.contains("a_co_track(\"ad_ecpm|view_ecpm:150.0:4\")"));
        // The game gets the eCPM value before the play starts, and the tap is tracked before
        // completion.
        assertTrue(game.indexOf("a_co_ecpmValue()") < game.indexOf("a_co_beginPlaySP()"));
        assertTrue(game.indexOf("a_co_track(\"tap_ad|view_reason:1:2\")") < game.indexOf("a_co_spComplete()"));
        assertTrue(logs("Tracking").contains("setAdShow adPlatform: gdt ,adId: YOUR_TOPON_REWARD_POSID ,fill: 1"));
        assertTrue(logs("Tracking").contains("setAdClick adPlatform: gdt ,adId: YOUR_TOPON_REWARD_POSID"));
    }

    @Test
    public void anEcpmOfExactlyOneHundredIsNoEcpmValue() throws Exception {
        startSdks(true);
        // The boundary: 150 gives a_co_ecpmValue and 100 does not, while the play still begins.
        ATRewardVideoAd.sEcpm = 100;
        SDKUtil.showRewardVideoAd();
        idle();
        assertTrue(game().contains("a_co_beginPlaySP()"));
        assertFalse(game().contains("a_co_ecpmValue()"));
    }

    @Test
    public void aFailedLoadTellsTheGameAndLoadsAgainAfterADelay() throws Exception {
        startSdks(true);
        // The ad that plays is followed by a load, which fails once.
        ATRewardVideoAd.sNextLoadError = new AdError("3001", "no fill");
        SDKUtil.showRewardVideoAd();
        idle();
        assertTrue(game().contains("a_co_ldSPFail()"));
        // Counts by splitting, which undercounts by one if the text ends with the token. So far
        // there are two loads: the one at startup and the failed one after the ad.
        assertEquals(2, logs("ATRewardVideoAd").split("load placement").length - 1);
        // One more second of main looper time lets the delayed reload run, which makes three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, logs("ATRewardVideoAd").split("load placement").length - 1);

        // The reload succeeded, so a second show plays through to completion.
        SDKUtil.showRewardVideoAd();
        idle();
        assertEquals(2, game().split("a_co_spComplete").length - 1);
    }

    @Test
    public void aShowWhileTheAdLoadsOnlyTellsTheUser() {
        // No idle follows init, so no ad has loaded when show is called; the user gets a toast and
        // the ad is never shown.
        TopOnVMobAd.getInstance().init(activity, Contants.TOPON_APPID, Contants.TOPON_APPKEY, Contants.TOPON_REWARD_POSID);
        SDKUtil.showRewardVideoAd();
        idle();
        assertEquals("广告正在加载中...", ShadowToast.getTextOfLatestToast());
        assertFalse(logs("ATRewardVideoAd").contains("show"));
    }

    @Test
    public void trackingCallsReachTheServiceOnlyOnceItHasStarted() throws Exception {
        SDKUtil.trackingLogin();
        assertEquals("", logs("Tracking"));

        startSdks(true);
        SDKUtil.trackingRegister("u1");
        // Registering the same id twice reaches Tracking only once.
        SDKUtil.trackingRegister("u1");
        SDKUtil.trackingLogin();
        SDKUtil.trackingEvent("level_up");
        SDKUtil.trackingSetAdShow("csj", "ad1", "1");
        SDKUtil.trackingsetAdClick("csj", "ad1");
        SDKUtil.onExit();
        String tracking = logs("Tracking");
        assertEquals(1, tracking.split("setRegisterWithAccountID").length - 1);
        for (String call : new String[]{"setLoginSuccessBusiness", "setEvent: level_up",
                "setAdShow adPlatform: csj ,adId: ad1", "setAdClick adPlatform: csj ,adId: ad1", "exitSdk"}) {
            assertTrue(call, tracking.contains(call));
        }
    }

    @Test
    public void trackEventHandsTheJsonToAnalytics() throws Exception {
        startSdks(true);
        SDKUtil.trackEvent("level", "{\"lv\":3}");
        // Empty properties go to analytics as null, and JSON that does not parse sends no event.
        SDKUtil.trackEvent("start", "");
        SDKUtil.trackEvent("broken", "{lv");
        String analytics = logs("ThinkingAnalytics");
        assertTrue(analytics.contains("event: level ,properties: {\"lv\":3}"));
        assertTrue(analytics.contains("event: start ,properties: null"));
        assertFalse(analytics.contains("broken"));
        assertEquals("taptap2", SDKUtil.getChannel());
    }

    @Test
    public void videoAwardHandsTheEngineBothScripts() {
        // main hands the engine the play-start script, then the completion script, each with the
        // bridge's evalString prefix.
        VideoAward.main(new String[0]);
        assertTrue(game().contains("PlatformManager.a_co_beginPlaySP()\nCocos2dxJavascriptJavaBridge.evalString: PlatformManager.a_co_spComplete()"));
    }
}
