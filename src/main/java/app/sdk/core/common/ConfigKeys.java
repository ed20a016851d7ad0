package app.sdk.core.common;

/**
 * Where reports go. The report hosts are not in these sources: they are the settings
 * report.host (scheme, host and port), report.primaryPath and report.backupPath, given as system
 * properties, which a run points at this machine.
 */
public class ConfigKeys {

    public static String hostPrefix = System.getProperty("report.host", "");
    public static String primaryHostKey = System.getProperty("report.primaryPath", "");
    public static String backupHostKey = System.getProperty("report.backupPath", "");

    public static String combine(String prefix, String key) {
        return prefix + key;
    }
}
