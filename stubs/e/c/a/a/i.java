// Stand-in for Google Play Billing's result, under its shrunk name: b() is the response code.
package e.c.a.a;

public class i {

    private final int responseCode;

    public i(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }
}
