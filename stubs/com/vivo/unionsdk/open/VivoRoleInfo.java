// Stand-in for the vivo union SDK (a sign-in and billing service that can't be had here).
package com.vivo.unionsdk.open;

/** A role report; its text is what the stand-in logs. */
public class VivoRoleInfo {
    private final String text;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        text = roleId + "|" + roleLevel + "|" + roleName + "|" + serviceAreaId + "|" + serviceAreaName;
    }

    @Override
    public String toString() {
        return text;
    }
}
