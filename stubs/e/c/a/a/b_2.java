// Stand-in for Google Play Billing, under the shrunk name the project calls: the acknowledge listener.
package e.c.a.a;

public interface b_2 {
    void a(i billingResult);
}
