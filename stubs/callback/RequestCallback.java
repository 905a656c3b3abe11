package callback;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine's per-request callback, which the native side hands on with a request's metrics.
 */
public abstract class RequestCallback {
}
