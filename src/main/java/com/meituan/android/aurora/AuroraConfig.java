/*
 * Holds static switches for task scheduling that a JSON string fills in. fromHorn parses batch and
 * idle settings (each an enable flag and a whitelist) and a per-task blacklist map.
 * pageInTaskBlacklist later reads that map to tell whether a page class name or URI is blacklisted
 * for a named task. Until fromHorn runs, the defaults below apply. Parsed sets and maps are
 * swapped in as whole new objects, not changed in place.
 */
package com.meituan.android.aurora;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuroraConfig {

  static final String MAIN_LOOPER_KEY = "mainlooper";
  static final String CHANNEL = "aurora_channel";
  static final String HORN_CONFIG = "horn_config";

  /**
   * Enabled with an empty whitelist by default; volatile so other threads see the set reference
   * that fromHorn assigns.
   */
  static volatile boolean t4IdleTaskEnable = true;
  static volatile Set<String> t4IdleTaskWhitelist = Collections.emptySet();
  static T4IdleTaskExe t4IdleTaskExe = T4IdleTaskExe.NOT_STARTED;

  static volatile boolean t4BatchTaskEnable = true;
  static volatile Set<String> t4BatchTaskWhitelist = Collections.emptySet();
  static T4BatchTaskExe t4BatchTaskExe = T4BatchTaskExe.NOT_STARTED;

  static volatile boolean secondaryTaskBlacklistEnable = false;
  /**
   * Keyed by task name; starts as an immutable empty map, so lookups before parsing find nothing.
   */
  private static volatile Map<String, TaskBlacklist> secondaryTask2Blacklist = Collections.emptyMap();

  /**
   * true  - main.looper
   * false - sub.looper
   */
  public boolean isEnableMainLooper() {
    return false;
  }

  /**
   * Class names are matched exactly, while URIs are matched as prefixes (see matchUri).
   */
  private static class TaskBlacklist {
    Set<String> classSet;
    Set<String> uriSet;

    @Override
    public String toString() {
      return "TaskBlacklist{" + "classSet=" + classSet + ", uriSet=" + uriSet + '}';
    }
  }

  enum T4IdleTaskExe {
    NOT_STARTED, IDLE_EXE, NO_EXE
  }

  enum T4BatchTaskExe {
    NOT_STARTED, BATCH_EXE, IDLE_EXE
  }

  @NonNull
  private static Set<String> array2Set(@Nullable JSONArray array) {
    if (array == null || array.length() == 0)
      return Collections.emptySet();
    Set<String> set = new HashSet<>();
    try {
      for (int i = 0; i < array.length(); i++) {
        set.add(array.getString(i));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return set;
  }

  /**
   * A section is overwritten only when its object is present, and then enable defaults to true.
   * For example, {"t4_idle_task":{"whitelist":["a"]}} sets idle enable to true and the idle
   * whitelist to {a}, and leaves the batch settings untouched.
   */
  static void fromHorn(@NonNull String configJson) {
    if (AuroraAnchorsRuntime.debuggable()) {
      System.out.println("AuroraLogger>>>fromHorn:" + configJson);
    }

    if (TextUtils.isEmpty(configJson)) {
      return;
    }

    try {

      JSONObject hornObject = new JSONObject(configJson);

      JSONObject t4BatchTaskObject = hornObject.optJSONObject("t4_batch_task_v1");
      if (t4BatchTaskObject != null) {
        t4BatchTaskEnable = t4BatchTaskObject.optBoolean("enable", true);
        t4BatchTaskWhitelist = array2Set(t4BatchTaskObject.optJSONArray("whitelist"));
      }
      JSONObject t4IdleTaskObject = hornObject.optJSONObject("t4_idle_task");
      if (t4IdleTaskObject != null) {
        t4IdleTaskEnable = t4IdleTaskObject.optBoolean("enable", true);
        t4IdleTaskWhitelist = array2Set(t4IdleTaskObject.optJSONArray("whitelist"));
      }
      // Always assigned, so a missing key turns the switch off (optBoolean defaults to false).
      secondaryTaskBlacklistEnable = hornObject.optBoolean("secondary_task_blacklist_enable");
      JSONObject blackObject = hornObject.optJSONObject("secondary_task_2_blacklist");
      if (blackObject != null && blackObject.keys() != null) {
        Map<String, TaskBlacklist> map = new HashMap<>();
        Iterator<String> iterator = blackObject.keys();

        JSONObject taskObject;
        TaskBlacklist taskBlacklist;

        while (iterator.hasNext()) {
          String taskName = iterator.next();
          // optJSONObject gives null when the value is not an object; the exception from the next
          // line is then caught below, and the earlier map stays published.
          taskObject = blackObject.optJSONObject(taskName);
          taskBlacklist = new TaskBlacklist();
          taskBlacklist.classSet = array2Set(taskObject.optJSONArray("class"));
          taskBlacklist.uriSet = array2Set(taskObject.optJSONArray("uri"));
          map.put(taskName, taskBlacklist);
        }

        // Assigned only after every entry is built, so readers never see a partial map.
        secondaryTask2Blacklist = map;
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    if (AuroraAnchorsRuntime.debuggable()) {
      String logs = "AuroraLogger>>>t4BatchTaskEnable:" +
          t4BatchTaskEnable +
          ", t4BatchTaskWhitelist:" +
          t4BatchTaskWhitelist +
          ", t4IdleTaskEnable:" +
          t4IdleTaskEnable +
          ", t4IdleTaskWhitelist:" +
          t4IdleTaskWhitelist +
          ", secondaryTaskBlacklistEnable:" +
          secondaryTaskBlacklistEnable +
          ", secondaryTask2Blacklist:" +
          secondaryTask2Blacklist;
      System.out.println(logs);
    }
  }

  static boolean matchUri(String uri, Set<String> uriSet) {
    if (TextUtils.isEmpty(uri) || uriSet == null || uriSet.size() <= 0) {
      return false;
    }
    for (String item : uriSet) {
      if (!TextUtils.isEmpty(item) && uri.startsWith(item))
        return true;
    }
    return false;
  }

  /**
   * Returns false for tasks with no entry; secondaryTaskBlacklistEnable is not checked here. For
   * the two search activity classes, a match counts only while the A/B tester's search switch is
   * on. Other pages match on the exact class name first, then on a URI prefix.
   */
  static boolean pageInTaskBlacklist(@NonNull String className, @Nullable String uri, @NonNull String taskName) {
    TaskBlacklist taskBlacklist = secondaryTask2Blacklist.get(taskName);
    if (taskBlacklist == null)
      return false;
    boolean isSearchActivity = TextUtils.equals("com.sankuai.meituan.search.home.SearchActivity", className) ||
        TextUtils.equals("com.sankuai.meituan.search.result.SearchResultActivity", className);
    if (isSearchActivity) {
      boolean hasClass = taskBlacklist.classSet.contains(className);
      boolean matchUri = matchUri(uri, taskBlacklist.uriSet);
      if (hasClass || matchUri) {
        if (AuroraAbTester.getInstance().isSearchOptEnable()) {
          return true;
        } else {
          return false;
        }
      }
      return false;
    } else {
      boolean hasClass = taskBlacklist.classSet.contains(className);
      if (hasClass)
        return true;
      return matchUri(uri, taskBlacklist.uriSet);
    }
  }

  static <T> boolean isEmpty(Collection<T> collection) {
    // Treats null the same as an empty collection.
    return collection == null || collection.size() == 0;
  }

}
