// Stand-in for Google Play Billing, under the shrunk name the project calls: the acknowledge parameters.
package e.c.a.a;

public class a_2 {

    public final String purchaseToken;

    private a_2(String purchaseToken) {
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

        public a_2 a() {
            // An unset token stays null here, where Play Billing's builder throws.
            return new a_2(purchaseToken);
        }
    }
}
