// Stand-in for Google Play Billing, under the shrunk name the project calls: the consume parameters.
package e.c.a.a;

public class j {

    public final String purchaseToken;

    private j(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public j a() {
            return new j(purchaseToken);
        }
    }
}
