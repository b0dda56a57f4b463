// Stand-in for the Play store's in-app billing service (a host that can't be had here): the binder
// that anjlab's BillingProcessor binds. It lists the products of apidata/store/products.json, owns
// nothing, and answers every purchase as a user who cancelled it; only a test's own call to
// own() makes the store hold a purchase.
package com.vallavo.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import com.android.vending.billing.IInAppBillingService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Answers the billing binder's calls from a product list that is loaded once from a resource, and
 * from a map of purchases that only own() fills; listings, purchase lists and consumption read and
 * change those maps under the object's lock.
 */
public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Purchase data (the store's JSON) by product id. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();

    private PlayBillingService() throws Exception {
        try (InputStream in = PlayBillingService.class.getResourceAsStream("/apidata/store/products.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                products.put(list.getJSONObject(i).getString("productId"), list.getJSONObject(i));
            }
        }
    }

    /**
     * Installs the store on the device: its service answers the billing BIND intent, and binding
     * to it gives this binder at once.
     */
    public static PlayBillingService install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName(STORE_PACKAGE, STORE_PACKAGE + ".billing.InAppBillingService");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(store);
        pm.addIntentFilterForService(store, new IntentFilter(BIND_ACTION));
        PlayBillingService service = new PlayBillingService();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindService(store, service);
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        return service;
    }

    /** A test's own call: the user has bought the product. */
    public synchronized void own(String productId) throws JSONException {
        owned.put(productId, new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID())
                .put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("autoRenewing", "subs".equals(products.get(productId).getString("type"))));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Gives OK for any API version, package and type, whereas the Play store reports
        // unsupported API versions as billing unavailable.
        return OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }

    /** The listings of the asked ids that the store sells as [type], in the asked order. */
    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = products.get(id);
            if (product != null && type.equals(product.optString("type"))) details.add(product.toString());
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** A product already bought answers as owned; any other purchase is cancelled by the user. */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Never returns a BUY_INTENT, unlike the Play store, which gives one with OK; there, a
        // cancel is reported only after the purchase screen closes.
        return response(owned.containsKey(sku) ? ITEM_ALREADY_OWNED : USER_CANCELED);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    /** The owned purchases of [type]. */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> ids = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (type.equals(products.get(purchase.getKey()).optString("type"))) {
                ids.add(purchase.getKey());
                data.add(purchase.getValue().toString());
                // Empty signatures, whereas the Play store signs each purchase's data.
                signatures.add("");
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // Gives only current purchases, so consumed ones are missing, unlike the Play store's
        // purchase history.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (purchaseToken.equals(purchase.getValue().optString("purchaseToken"))) {
                owned.remove(purchase.getKey());
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
