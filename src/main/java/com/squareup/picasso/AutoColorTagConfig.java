/*
 * Holds automatic color-tag settings with their defaults, plus pageOptions, a map from strings to
 * items that each pair a key list with a PageOption of the same five settings.
 */
package com.squareup.picasso;

import androidx.annotation.Keep;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoColorTagConfig {
  @Keep public volatile boolean enable = false;
  @Keep public volatile int maxColorTagCount = 40;
  @Keep public volatile int timeWindowMs = 3000;
  @Keep public volatile String autoColorTag = "auto";
  /**
   * Arrays.asList gives a fixed-size list, so add or remove throws UnsupportedOperationException;
   * assign a new list instead.
   */
  @Keep public volatile List<String> exclude = Arrays.asList(".gif");
  @Keep private Map<String, List<PageOptionItem>> pageOptions = new HashMap<>();

  private final ConcurrentHashMap a = new ConcurrentHashMap<>();

  @Keep
  public static class PageOptionItem {
    public List<String> key;
    public PageOption value;
  }

  @Keep
  public static class PageOption {
    public Boolean enable;
    public Integer maxColorTagCount;
    public Integer timeWindowMs;
    public String autoColorTag;
    public List<String> exclude;
  }
}
