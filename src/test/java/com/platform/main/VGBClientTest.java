/*
 * Checks that after one send, VGBClient.getInstance() returns a different object than before;
 * assertNotSame compares identity, not equals().
 */
package com.platform.main;

import static org.junit.Assert.assertNotSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VGBClientTest {

    @Test
    public void withoutTheMonitorSendDropsAndTheNextCallConnectsAgain() throws Exception {
        VGBClient first = VGBClient.getInstance();
        first.send(new JSONObject().put("fps", 60));
        assertNotSame(first, VGBClient.getInstance());
    }
}
