/*
 * Holds one process-wide static flag that other code sets and reads.
 */
package app.ad.base;

public class SdkFlags {

    /** Set by BidResponse.parse: true when the last parsed bid's jump method is 2. */
    public static boolean useJumpMethod2;
}
