// Stand-in for Google Play Billing's purchase, read from the purchase's original JSON as the store
// sends it: a() order id, b() the JSON, c() its products, d() purchase state (1 purchased),
// e() purchase token, g() acknowledged.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final JSONObject json;
    public boolean acknowledged;

    /**
     * Only the JSON is taken here, unlike the library's Purchase, whose constructor also takes a
     * signature.
     */
    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
        this.acknowledged = json.optBoolean("acknowledged");
    }

    public String a() {
        return json.optString("orderId");
    }

    public String b() {
        return originalJson;
    }

    public List<String> c() {
        return Collections.singletonList(json.optString("productId"));
    }

    public int d() {
        return json.optInt("purchaseState");
    }

    public String e() {
        return json.optString("purchaseToken");
    }

    public boolean g() {
        return acknowledged;
    }
}
