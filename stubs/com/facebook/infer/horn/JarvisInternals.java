/* Stand-in for the React Native fork's annotation-check switch (not served): the host answers whether a failed check throws. */
package com.facebook.infer.horn;

public interface JarvisInternals {
    boolean enableThrowException();
}
