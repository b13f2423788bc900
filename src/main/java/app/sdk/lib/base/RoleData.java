/*
 * Wraps the page's JSON object and reads every named field through one null-aware getter.
 * getDebugInfo returns the whole object as JSON text.
 */
package app.sdk.lib.base;

import org.json.JSONObject;

/**
 * The role and order data that the page sends with PAY and the role reports. Every value is read
 * as a string; a missing one is null.
 */
public class RoleData {
    /**
     * The constructor stores the caller's object itself, so later changes to it show in every
     * getter.
     */
    public JSONObject json;

    public RoleData(JSONObject json) {
        this.json = json;
    }

    /**
     * isNull is true for an absent key and for JSON null, so both give null instead of the empty
     * string optString would return. Any other value comes back as text, so 5 gives "5" and true
     * gives "true".
     */
    private String get(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getServerId() {
        return get("serverId");
    }

    public String getServerName() {
        return get("serverName");
    }

    public String getRoleId() {
        return get("roleId");
    }

    public String getRoleName() {
        return get("roleName");
    }

    public String getRoleLevel() {
        return get("roleLevel");
    }

    public String getVipLevel() {
        return get("vipLevel");
    }

    public String getRoleCreateTime() {
        return get("roleCreateTime");
    }

    public String getBalance() {
        return get("balance");
    }

    public String getRolePower() {
        return get("rolePower");
    }

    public String getCpOrderId() {
        return get("cpOrderId");
    }

    public String getGoodsId() {
        return get("goodsId");
    }

    public String getGoodsName() {
        return get("goodsName");
    }

    public String getGoodsDesc() {
        return get("goodsDesc");
    }

    public String getCount() {
        return get("count");
    }

    public String getAmount() {
        return get("amount");
    }

    public String getExtrasParams() {
        return get("extrasParams");
    }

    public String getDebugInfo() {
        return json.toString();
    }
}
