/*
 * Converts a flat JSON object of native-ad fields into a list of typed NativeAsset entries and an
 * optional LinkInfo. parse checks six keys in a fixed order, title, body, link, cta, icon and
 * image, and appends one asset for each key present. The list therefore follows that sequence, not
 * the key order in the JSON. Each asset's type tells which of its three member objects holds the
 * value, and the other two stay null.
 */
package app.ad.response;

import java.util.ArrayList;

import org.json.JSONObject;

public class NativeAssets {

    public LinkInfo link;
    public ArrayList<NativeAsset> assets;

    public static NativeAssets parse(JSONObject json) {
        NativeAssets nativeAssets = new NativeAssets();
        // An object with none of the keys yields an empty, non-null list and a null link.
        nativeAssets.assets = new ArrayList<>();
        if (json.has("title")) {
            NativeAsset nativeAsset = new NativeAsset();
            NativeAsset.TitleAsset titleAsset = new NativeAsset.TitleAsset();
            titleAsset.text = json.optString("title");
            nativeAsset.titleAsset = titleAsset;
            nativeAsset.type = NativeAsset.TITLE;
            nativeAssets.assets.add(nativeAsset);
        }
        if (json.has("body")) {
            NativeAsset nativeAsset = new NativeAsset();
            NativeAsset.TextAsset textAsset = new NativeAsset.TextAsset();
            textAsset.text = json.optString("body");
            nativeAsset.textAsset = textAsset;
            nativeAsset.type = NativeAsset.BODY;
            nativeAssets.assets.add(nativeAsset);
        }
        // The link value is stored twice: as a SPONSOR text asset and as link.url.
        // link.fallbackUrl is never set here.
        if (json.has("link")) {
            NativeAsset nativeAsset = new NativeAsset();
            NativeAsset.TextAsset textAsset = new NativeAsset.TextAsset();
            textAsset.text = json.optString("link");
            nativeAsset.textAsset = textAsset;
            nativeAsset.type = NativeAsset.SPONSOR;
            nativeAssets.assets.add(nativeAsset);

            LinkInfo linkInfo = new LinkInfo();
            linkInfo.url = json.optString("link");
            nativeAssets.link = linkInfo;
        }
        if (json.has("cta")) {
            NativeAsset nativeAsset = new NativeAsset();
            NativeAsset.TextAsset textAsset = new NativeAsset.TextAsset();
            textAsset.text = json.optString("cta");
            nativeAsset.textAsset = textAsset;
            nativeAsset.type = NativeAsset.CTA_TEXT;
            nativeAssets.assets.add(nativeAsset);
        }
        if (json.has("icon")) {
            NativeAsset nativeAsset = new NativeAsset();
            NativeAsset.ImageAsset imageAsset = new NativeAsset.ImageAsset();
            imageAsset.url = json.optString("icon");
            nativeAsset.imageAsset = imageAsset;
            nativeAsset.type = NativeAsset.ICON_IMG;
            nativeAssets.assets.add(nativeAsset);
        }
        if (json.has("image")) {
            NativeAsset nativeAsset = new NativeAsset();
            NativeAsset.ImageAsset imageAsset = new NativeAsset.ImageAsset();
            imageAsset.url = json.optString("image");
            nativeAsset.imageAsset = imageAsset;
            nativeAsset.type = NativeAsset.MAIN_IMG;
            nativeAssets.assets.add(nativeAsset);
        }
        return nativeAssets;
    }

    public static class NativeAsset {

        /**
         * Type tags; each constant is assigned by exactly one key in parse.
         */
        public static final int TITLE = 100;
        public static final int BODY = 402;
        public static final int SPONSOR = 404;
        public static final int CTA_TEXT = 412;
        public static final int ICON_IMG = 201;
        public static final int MAIN_IMG = 203;

        /**
         * Holds one of the constants above. TITLE pairs with titleAsset, ICON_IMG and MAIN_IMG
         * with imageAsset, and BODY, SPONSOR and CTA_TEXT with textAsset.
         */
        public int type;
        public TitleAsset titleAsset;
        public ImageAsset imageAsset;
        public TextAsset textAsset;

        public static class TitleAsset {
            public String text;
        }

        public static class ImageAsset {
            public String url;
        }

        public static class TextAsset {
            public String text;
        }
    }

    public static class LinkInfo {

        public String url;
        public String fallbackUrl;

    }
}
