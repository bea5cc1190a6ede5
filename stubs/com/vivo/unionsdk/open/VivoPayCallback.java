// Stand-in for the vivo union SDK (a sign-in and billing service that can't be had here).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    /** code 0 is paid; any other code leaves the order unpaid. */
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
