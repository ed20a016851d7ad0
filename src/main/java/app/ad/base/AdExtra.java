/*
 * Declares a public class with no fields or methods.
 */
package app.ad.base;

public class AdExtra {
}
