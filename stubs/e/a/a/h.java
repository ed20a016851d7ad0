// Stand-in for the Adjust SDK's event, under its shrunk name: a(key, value) adds a callback parameter.
package e.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class h {

    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public h(String eventToken) {
        this.eventToken = eventToken;
    }

    public void a(String key, String value) {
        callbackParameters.put(key, value);
    }
}
