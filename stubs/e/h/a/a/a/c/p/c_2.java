// Stand-in for the Open Measurement SDK's video position, under its shrunk name.
package e.h.a.a.a.c.p;

public enum c_2 {
    STANDALONE
}
