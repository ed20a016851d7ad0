// Stand-in for Google Play Billing's product details, under its shrunk name: b() the product id,
// c() the product type, a() the price, d() the subscription offers (null for an in-app product).
package e.c.a.a;

import java.util.Collections;
import java.util.List;

public class m {

    private final String productId;
    private final String productType;
    private final a_2 price;
    private final List<d_2> offers;

    public m(String productId, String productType, long priceMicros, String formattedPrice,
             String currencyCode, String offerToken) {
        this.productId = productId;
        this.productType = productType;
        this.price = new a_2(priceMicros, formattedPrice, currencyCode);
        // At most one offer is listed, where Play Billing lists each base plan and offer of a
        // subscription.
        this.offers = offerToken == null ? null : Collections.singletonList(new d_2(offerToken));
    }

    public a_2 a() {
        return price;
    }

    public String b() {
        return productId;
    }

    public String c() {
        return productType;
    }

    public List<d_2> d() {
        return offers;
    }

    /** The price: a() in micros, b() formatted, c() the currency code. */
    public static class a_2 {
        private final long micros;
        private final String formatted;
        private final String currency;

        a_2(long micros, String formatted, String currency) {
            this.micros = micros;
            this.formatted = formatted;
            this.currency = currency;
        }

        public long a() {
            return micros;
        }

        public String b() {
            return formatted;
        }

        public String c() {
            return currency;
        }
    }

    /** A subscription offer: a() its token. */
    public static class d_2 {
        private final String offerToken;

        d_2(String offerToken) {
            this.offerToken = offerToken;
        }

        public String a() {
            return offerToken;
        }
    }
}
