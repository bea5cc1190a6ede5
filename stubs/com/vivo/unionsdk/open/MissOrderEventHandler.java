// Stand-in for the vivo union SDK (a sign-in and billing service that can't be had here).
package com.vivo.unionsdk.open;

import java.util.List;

/** Receives the paid orders that were never reported complete. */
public interface MissOrderEventHandler {
    void process(List list);
}
