// Stand-in for the Open Measurement SDK's VAST properties, under the shrunk name the project calls:
// c(skipOffset, autoPlay, position) for skippable media.
package e.h.a.a.a.c.p;

public class d_2 {

    public final float skipOffset;
    public final boolean autoPlay;
    public final c_2 position;

    private d_2(float skipOffset, boolean autoPlay, c_2 position) {
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public static d_2 c(float skipOffset, boolean autoPlay, c_2 position) {
        return new d_2(skipOffset, autoPlay, position);
    }

    @Override
    public String toString() {
        return "VastProperties skipOffset=" + skipOffset + " autoPlay=" + autoPlay + " " + position;
    }
}
