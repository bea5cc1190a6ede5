// Stand-in for the vivo union SDK (a sign-in and billing service that can't be had here).
package com.vivo.unionsdk.open;

/** An order as the SDK reports it: the game's order number and the SDK's transaction number. */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }
}
