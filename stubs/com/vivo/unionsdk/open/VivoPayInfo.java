// Stand-in for the vivo union SDK (a sign-in and billing service that can't be had here).
package com.vivo.unionsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

/** A pay order: each field the game set, by the name of its setter less "set". */
public class VivoPayInfo {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public String get(String field) {
        return fields.get(field);
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        private Builder set(String field, String value) {
            info.fields.put(field, value);
            return this;
        }

        public Builder setAppId(String v) { return set("AppId", v); }
        public Builder setCpOrderNo(String v) { return set("CpOrderNo", v); }
        public Builder setExtInfo(String v) { return set("ExtInfo", v); }
        public Builder setNotifyUrl(String v) { return set("NotifyUrl", v); }
        public Builder setOrderAmount(String v) { return set("OrderAmount", v); }
        public Builder setProductDesc(String v) { return set("ProductDesc", v); }
        public Builder setProductName(String v) { return set("ProductName", v); }
        public Builder setBalance(String v) { return set("Balance", v); }
        public Builder setVipLevel(String v) { return set("VipLevel", v); }
        public Builder setRoleLevel(String v) { return set("RoleLevel", v); }
        public Builder setParty(String v) { return set("Party", v); }
        public Builder setRoleId(String v) { return set("RoleId", v); }
        public Builder setRoleName(String v) { return set("RoleName", v); }
        public Builder setServerName(String v) { return set("ServerName", v); }
        public Builder setVivoSignature(String v) { return set("VivoSignature", v); }
        public Builder setExtUid(String v) { return set("ExtUid", v); }

        public VivoPayInfo build() {
            return info;
        }
    }
}
