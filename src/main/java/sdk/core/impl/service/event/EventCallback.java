/*
 * Carries a request's outcome: the body on success, or a code and message on failure.
 */
package sdk.core.impl.service.event;

/**
 * The answer to a sent URL; a caller overrides what it wants to hear.
 */
public interface EventCallback {

    default void onSuccess(String response) {
    }

    default void onFailure(int code, String msg) {
    }
}
