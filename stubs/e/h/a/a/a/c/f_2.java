// Stand-in for the Open Measurement SDK's creative type, under its shrunk name.
package e.h.a.a.a.c;

public enum f_2 {
    VIDEO, NATIVE_DISPLAY, HTML_DISPLAY
}
