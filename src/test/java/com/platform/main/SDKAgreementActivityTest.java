/*
 * Covers SDKAgreementActivity. Started from the launcher, it asks the server's getagreeversion
 * endpoint whether to show the dialog. Opened by the scripts with an agreeVersion extra, it shows
 * the dialog at once without the server. Accepting stores the privacy flag and version, then
 * either starts MainActivity or tells the scripts. Refusing asks for confirmation, the links open
 * their pages, and back is ignored.
 */
package com.platform.main;

import static com.platform.main.AppTestSupport.scriptMessages;
import static com.platform.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.myapplication.PayApplication;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SDKAgreementActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @After
    public void stopServer() {
        // Some tests run without any server, so only a server that was created is stopped.
        if (server != null) {
            server.stop();
        }
    }

    private SDKAgreementActivity launch() {
        // The package's launch intent makes the screen start as the app's entry point rather than
        // from the scripts.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SDKAgreementActivity.class, launcher).setup().get();
    }

    /** Opened as the scripts open it, with a known version: no server involved. */
    private SDKAgreementActivity openFromScripts() {
        // Passing agreeVersion skips the version request, and the tests assert that the server
        // sees nothing.
        Intent intent = new Intent(app, SDKAgreementActivity.class).putExtra("agreeVersion", "2");
        return Robolectric.buildActivity(SDKAgreementActivity.class, intent).setup().get();
    }

    private static String nextStarted(SDKAgreementActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Returns null when nothing was started, which is what the scripts-opened case expects.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsAgreementAndAcceptOpensGame() throws Exception {
        // Status 1 with version "1" makes the dialog appear, and accepting then stores "1" as the
        // agreement version.
        server = new GameServer(app, 1, "1", "key");
        SDKAgreementActivity screen = launch();
        View dialog = screen.findViewById("gamesdk_agreement_dialogview");
        View accept = screen.findViewById("gamesdk_agreement_accept");
        // The version request runs in the background, so the dialog becomes visible only after the
        // answer is delivered.
        waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        assertTrue(accept.isEnabled());
        // The request carries the pl and os parameters. Anything after them is not compared.
        assertTrue(server.requests.get(0).startsWith("GET /phone/helper/getagreeversion?pl=vivo&os=android"));

        accept.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
        assertTrue(PayApplication.getSp(app, "isPassPrivacy", false));
        assertEquals("1", SDKAgreementActivity.getAgreementVersion(app));

        // A second launch with the flag and version stored goes straight to the game and never
        // shows the dialog.
        SDKAgreementActivity again = launch();
        waitFor(() -> again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(again));
        assertEquals(View.GONE, again.findViewById("gamesdk_agreement_dialogview").getVisibility());
    }

    @Test
    public void statusZeroOpensGameWithoutDialog() throws Exception {
        // Status 0 means no dialog: the screen opens the game and finishes.
        server = new GameServer(app, 0, "1", "key");
        SDKAgreementActivity screen = launch();
        waitFor(() -> screen.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertEquals(View.GONE, screen.findViewById("gamesdk_agreement_dialogview").getVisibility());
    }

    @Test
    public void unreachableServerIsAskedAgainUntilItAnswers() throws Exception {
        SDKAgreementActivity screen = launch();
        View dialog = screen.findViewById("gamesdk_agreement_dialogview");
        // With no server, five short idle rounds pass while the request keeps failing and the
        // dialog stays hidden.
        for (int i = 0; i < 5; i++) {
            AppTestSupport.idleAfter(50);
        }
        assertEquals(View.GONE, dialog.getVisibility());

        // A server started later is reached by a retry, and the dialog then appears without
        // relaunching the screen.
        server = new GameServer(app, 1, "3", "key");
        waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        assertTrue(screen.findViewById("gamesdk_agreement_accept").isEnabled());
    }

    @Test
    public void scriptsOpenAgreementAndHearTheAccept() throws Exception {
        server = new GameServer(app, 1, "1", "key");
        SDKAgreementActivity screen = openFromScripts();
        View accept = screen.findViewById("gamesdk_agreement_accept");
        assertEquals(View.VISIBLE, screen.findViewById("gamesdk_agreement_dialogview").getVisibility());
        assertTrue(accept.isEnabled());

        accept.performClick();
        // When opened from the scripts, accept reports result 1 to them through receiveCallBack
        // and starts no activity.
        assertEquals(Arrays.asList("receiveCallBack {\"functionName\":\"getUserAgreement\",\"result\":1}"), scriptMessages());
        assertTrue(screen.isFinishing());
        assertNull(nextStarted(screen));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void refuseAsksToExitAndCancelStays() {
        SDKAgreementActivity screen = openFromScripts();
        screen.findViewById("gamesdk_agreement_refuse").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Refuse shows a confirmation dialog instead of exiting at once.
        assertEquals("是否退出游戏?", shadowOf(confirm).getMessage().toString());

        // Cancelling closes only the dialog and leaves the agreement screen open.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void linksOpenTheirPagesAndBackIsIgnored() {
        SDKAgreementActivity screen = openFromScripts();
        // Each row pairs a link view with the URL field that its ACTION_VIEW intent must carry.
        String[][] links = {
                {"gamesdk_user_protocol", screen.userUrl},
                {"gamesdk_privacy_protocal", screen.privacyUrl},
                {"gamesdk_child_rule", screen.childRuleUrl}};
        for (String[] link : links) {
            screen.findViewById(link[0]).performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        // With checkActivities(true), starting an activity that nothing handles fails. The
        // child-rule click then starts nothing and the screen keeps running.
        shadowOf(app).checkActivities(true);
        screen.findViewById("gamesdk_child_rule").performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Back leaves the agreement screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dialogWidthFollowsOrientation() {
        int portrait = openFromScripts().findViewById("gamesdk_agreementdialog").getLayoutParams().width;
        // -1 is MATCH_PARENT, so in portrait the dialog takes the full width.
        assertEquals(-1, portrait);

        // In landscape the dialog width is a fixed 400 dp, converted to pixels with the activity's
        // dip2px.
        RuntimeEnvironment.setQualifiers("+land");
        SDKAgreementActivity landscape = openFromScripts();
        assertEquals(SDKAgreementActivity.dip2px(landscape, 400),
                landscape.findViewById("gamesdk_agreementdialog").getLayoutParams().width);
    }
}
