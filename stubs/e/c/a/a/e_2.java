// Stand-in for Google Play Billing's client, under the shrunk name the project calls (f(context) its
// builder, i connects, g queries product details, e launches the flow, a acknowledges, b consumes,
// h queries purchases, d is ready, c ends). Its products are the ones a caller puts in `products`;
// it answers unpaid: every flow ends cancelled by the user, and only a test's own call to
// deliverPurchases hands a purchase to the app. Answers arrive on the main thread.
package e.c.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class e_2 {

    public static final String TAG = "BillingClient";
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;

    public static final List<m> products = new ArrayList<>();
    private static final List<Purchase> held = new ArrayList<>();
    private static e_2 latest;

    private final p purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private e_2(p purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder f(Context context) {
        return new Builder();
    }

    public void i(g_2 listener) {
        Log.d(TAG, "startConnection");
        // Connecting always succeeds here, and the disconnect callback is never called.
        handler.post(() -> {
            ready = true;
            listener.a(new i(OK));
        });
    }

    /**
     * Unlike Play Billing, none of these calls checks that the client is connected; only the
     * billing flow answers SERVICE_DISCONNECTED.
     */
    public void g(q params, n listener) {
        List<m> found = new ArrayList<>();
        for (q.b_2 wanted : params.products) {
            for (m product : products) {
                if (product.b().equals(wanted.productId) && product.c().equals(wanted.productType)) {
                    found.add(product);
                }
            }
        }
        Log.d(TAG, "queryProductDetails " + params.products.size() + " asked, " + found.size() + " found");
        handler.post(() -> listener.a(new i(OK), found));
    }

    public i e(Activity activity, h params) {
        if (!ready) {
            return new i(SERVICE_DISCONNECTED);
        }
        for (h.b_2 item : params.products) {
            Log.d(TAG, "launchBillingFlow " + item.productDetails.b() + " offer " + item.offerToken);
        }
        handler.post(() -> purchasesListener.a(new i(USER_CANCELED), null));
        return new i(OK);
    }

    public void a(a_2 params, b_2 listener) {
        Log.d(TAG, "acknowledgePurchase " + params.purchaseToken);
        int code = SERVICE_DISCONNECTED;
        for (Purchase purchase : held) {
            if (purchase.e().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = OK;
            }
        }
        int result = code;
        handler.post(() -> listener.a(new i(result)));
    }

    public void b(j params, k listener) {
        Log.d(TAG, "consume " + params.purchaseToken);
        // Consuming answers OK even for a token the store does not hold.
        held.removeIf(purchase -> purchase.e().equals(params.purchaseToken));
        handler.post(() -> listener.a(new i(OK), params.purchaseToken));
    }

    public void h(r params, o listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : held) {
            for (m product : products) {
                if (purchase.c().contains(product.b()) && product.c().equals(params.productType)) {
                    found.add(purchase);
                }
            }
        }
        Log.d(TAG, "queryPurchases " + params.productType + ": " + found.size());
        handler.post(() -> listener.a(new i(OK), found));
    }

    public boolean d() {
        return ready;
    }

    public void c() {
        Log.d(TAG, "endConnection");
        ready = false;
    }

    /** A test's own call: the store hands these purchases to the app's listener, and holds them. */
    public static void deliverPurchases(List<Purchase> purchases) {
        held.addAll(purchases);
        latest.purchasesListener.a(new i(OK), purchases);
    }

    public static class Builder {
        private p listener;

        public Builder c(p purchasesListener) {
            this.listener = purchasesListener;
            return this;
        }

        public Builder b() {
            return this;
        }

        public e_2 a() {
            // No purchases listener or pending-purchases call is needed here, where Play Billing's
            // build throws without them.
            latest = new e_2(listener);
            return latest;
        }
    }
}
