package d;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine builder that the builder factory hands out.
 */
public class g extends h {
}
