/*
 * Captures one ad's VAST macro values at the moment from is called.
 */
package sdk.core.impl.adx.vast;

/**
 * The values of the VAST macros that a tracking URL may hold.
 */
public class TrackingParams {

    public String assetUri;
    public long timestamp;
    public int cacheBusting;

    public static TrackingParams from(AdImage ad) {
        TrackingParams params = new TrackingParams();
        params.assetUri = ad.mediaUrl;
        params.timestamp = System.currentTimeMillis();
        // Math.random is below 1, so this ranges from 10000000 to 99999999 and always has eight
        // digits.
        params.cacheBusting = 10000000 + (int) (Math.random() * 90000000);
        return params;
    }
}
