/*
 * Wraps a single progress tracker URL in a Serializable holder.
 */
package sdk.core.impl.adx.vast;

import java.io.Serializable;

/** A VAST progress tracking event. */
public class VastTrackingEvent implements Serializable {

    public String url;

    public VastTrackingEvent(String url) {
        this.url = url;
    }
}
