/*
 * Deep-copies objects by writing them with Java serialization into a memory buffer and reading
 * them back, so the copy shares no mutable state with the original.
 */
package com.sankuai.waimai.foundation.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationUtils {

  /**
   * 深度copy一个对象出来
   *
   * @return 一个新对象
   */
  @SuppressWarnings("unchecked")
  public static <T extends Serializable> T deepCopy(T original) {
    // 512 bytes is only the starting capacity, and the buffer grows as needed.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
    ObjectOutputStream ois = null;
    try {
      ois = new ObjectOutputStream(bos);
      // Every object reachable from original must be Serializable; otherwise writeObject throws
      // NotSerializableException, an IOException, which surfaces as SerializationException. A null
      // original is written as null and comes back as null.
      ois.writeObject(original);
    } catch (IOException e) {
      throw new SerializationException(e);
    } finally {
      // Closing the ObjectOutputStream before toByteArray flushes its buffered block data; without
      // this the byte array could be incomplete and readObject would fail.
      safeClose(ois);
    }
    byte[] result = bos.toByteArray();

    if (result == null) {
      throw new IllegalArgumentException("The byte[] must not be null");
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(result);
    ObjectInputStream inputStream = null;
    try {
      inputStream = new ObjectInputStream(bis);
      // The unchecked cast holds because the bytes were just written from an object of type T.
      return (T) inputStream.readObject();
    } catch (ClassNotFoundException | IOException e) {
      throw new SerializationException(e);
    } finally {
      safeClose(inputStream);
    }
  }

  /**
   * Errors from close are swallowed, so a failing close never replaces the result or the exception
   * of the main step.
   */
  private static void safeClose(Closeable objectStream) {
    if (objectStream != null) {
      try {
        objectStream.close();
      } catch (IOException ignore) {
      }
    }
  }

  /**
   * <p>Specialized exception for serialization issues.</p>
   */
  private static final class SerializationException extends RuntimeException {

    /**
     * Create a new {@link SerializationException}
     *
     * @param cause the underlying cause of the failure
     */
    public SerializationException(final Throwable cause) {
      super(cause);
    }

    private static final long serialVersionUID = 4029025366392702726L;
  }
}
