package com.meituan.dio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a dio archive as a new stream on each call, so an installer can read it more than once.
 */
public interface ReflectUtils {

    InputStream generateInputStream() throws IOException;
}
