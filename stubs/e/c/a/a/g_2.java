// Stand-in for Google Play Billing, under the shrunk name the project calls: the connection listener.
package e.c.a.a;

public interface g_2 {
    void b();

    void a(i billingResult);
}
