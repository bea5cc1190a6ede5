package com.platform.main;

import static com.platform.main.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKAgreementActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private SDKAgreementActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SDKAgreementActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsAgreementAndAcceptOpensGame() throws Exception {
        server = new GameServer(app, 1, "1", "key");
        SDKAgreementActivity screen = launch();
        View dialog = screen.findViewById("gamesdk_agreement_dialogview");
        View accept = screen.findViewById("gamesdk_agreement_accept");
        waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        assertTrue(accept.isEnabled());

        accept.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
