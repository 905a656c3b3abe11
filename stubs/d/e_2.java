package d;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * A request's callback as the native metrics hand it on.
 */
public class e_2 extends callback.RequestCallback {
}
