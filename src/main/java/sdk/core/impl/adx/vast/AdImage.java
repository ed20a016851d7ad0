/*
 * A plain data holder whose lists start empty, not null, so callers can loop over them without
 * checks. VastTrackingEvent and VastTrackingUrl must be serializable as well for an Intent to
 * carry this object.
 */
package sdk.core.impl.adx.vast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A VAST ad: its media file and its tracker lists. Serializable, as it travels in an Intent.
 */
public class AdImage implements Serializable {

    public String mediaUrl;

    public List<String> impressionUrls = new ArrayList<>();
    /**
     * The quartile lists hold VastTrackingEvent, while the others hold VastTrackingUrl.
     */
    public List<VastTrackingEvent> firstQuartileTrackers = new ArrayList<>();
    public List<VastTrackingEvent> midpointTrackers = new ArrayList<>();
    public List<VastTrackingEvent> thirdQuartileTrackers = new ArrayList<>();
    public List<VastTrackingUrl> completeTrackers = new ArrayList<>();
    public List<VastTrackingUrl> closeTrackers = new ArrayList<>();
    public List<VastTrackingUrl> skipTrackers = new ArrayList<>();
}
