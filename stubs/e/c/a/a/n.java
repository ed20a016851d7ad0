// Stand-in for Google Play Billing, under the shrunk name the project calls: the product details listener.
package e.c.a.a;

import java.util.List;

public interface n {
    void a(i billingResult, List<m> productDetails);
}
