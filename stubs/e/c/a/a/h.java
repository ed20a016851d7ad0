// Stand-in for Google Play Billing, under the shrunk name the project calls: the billing flow parameters (h.b_2 one product).
package e.c.a.a;

import java.util.List;

public class h {

    public final List<b_2> products;

    private h(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public h a() {
            // An empty or unset product list is accepted here, where Play Billing's builder
            // throws.
            return new h(products);
        }
    }

    /** One product to buy: c(productDetails), b(offerToken). */
    public static class b_2 {
        public final m productDetails;
        public final String offerToken;

        private b_2(m productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private m productDetails;
            private String offerToken;

            public Builder c(m productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }
}
