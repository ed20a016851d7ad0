// Stand-in for Google Play Billing, under the shrunk name the project calls: the purchases query parameters.
package e.c.a.a;

public class r {

    public final String productType;

    private r(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public r a() {
            return new r(productType);
        }
    }
}
