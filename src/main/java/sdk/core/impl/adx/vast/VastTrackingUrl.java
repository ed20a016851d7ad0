/*
 * Wraps a single tracking URL, such as a complete, close or skip tracker, in a Serializable
 * holder.
 */
package sdk.core.impl.adx.vast;

import java.io.Serializable;

/** A VAST tracking URL. */
public class VastTrackingUrl implements Serializable {

    public String url;

    public VastTrackingUrl(String url) {
        this.url = url;
    }
}
