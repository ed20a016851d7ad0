/*
 * Mutable holder with no logic that gathers per-ad data: display flags and size, parsed bid and
 * markup, extra data, timing values, URL and the EventReporter to use.
 */
package app.ad.response;

import app.ad.base.AdExtra;
import app.ad.report.EventReporter;
import sdk.core.impl.adx.vast.AdImage;

public class AdInfo {

    public int adType;
    public String content;
    public int width;
    public int height;
    public boolean muted;
    public boolean visible;
    public boolean enabled;
    public AdImage vastAd;
    public BidResponse bidResponse;

    public BidResponse.BidMarkupList.BidMarkup bidMarkup;
    public AdExtra extra;
    public boolean skippable;
    public int duration;
    public int closeTime;
    public EventReporter reporter;
    public String url;

}
