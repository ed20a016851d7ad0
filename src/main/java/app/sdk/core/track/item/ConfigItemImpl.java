/*
 * Declares a public class with no fields or methods.
 */
package app.sdk.core.track.item;

public class ConfigItemImpl {
}
