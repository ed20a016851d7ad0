// Stand-in for Google Play Billing, under the shrunk name the project calls: the consume listener.
package e.c.a.a;

public interface k {
    void a(i billingResult, String purchaseToken);
}
