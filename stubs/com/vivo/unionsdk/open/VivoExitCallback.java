// Stand-in for the vivo union SDK (a sign-in and billing service that can't be had here).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
