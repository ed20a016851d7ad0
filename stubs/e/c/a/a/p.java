// Stand-in for Google Play Billing, under the shrunk name the project calls: the purchases listener.
package e.c.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface p {
    void a(i billingResult, List<Purchase> purchases);
}
