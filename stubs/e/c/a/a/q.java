// Stand-in for Google Play Billing, under the shrunk name the project calls: the product details query parameters (q.b_2 one product).
package e.c.a.a;

import java.util.List;

public class q {

    public final List<b_2> products;

    private q(List<b_2> products) {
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

        public q a() {
            // An empty list or mixed product types are accepted here, where Play Billing's builder
            // throws.
            return new q(products);
        }
    }

    /** One product to query: b(productId), c(productType). */
    public static class b_2 {
        public final String productId;
        public final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
