/*
 * Forwards log text that contains any subscribed keyword to the automator client as a
 * "MRNNative.publishLog" JSON message. The keyword array is read once from storage under
 * KEY_WORDS_CACHE_KEY and kept in a volatile field, and callers only ever get a copy of it.
 * publishLogToWebSocket queues each tag and message on a background executor. There, the inner
 * method checks the connection, loads the keywords, tests for a match, and fills a shared
 * JSONObject under its lock before sending. aopSendLogToAutomatorPN takes the same path with an
 * empty tag.
 */
package com.meituan.android.mrn.debug.aop;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.testability.automator.manager.AutomatorClient;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRNLogSubscribeAop {

    public static final String KEY_WORDS_CACHE_KEY = "mrn_automator_subscribeKeyWords";


    private static final String TAG = "MRNLogSubscribeAop";

    /**
     * Set to true after the first storage read even when that read yields null, so a missing or
     * unparsable entry is not read again on later calls.
     */
    public static AtomicBoolean isKeyWordsInited = new AtomicBoolean(false);

    public static volatile JSONArray keyWords;

    @Nullable
    public static JSONArray getKeyWordsFromCache() {
        // Returns null both when the key is absent and when the stored text is not a JSON array,
        // so callers cannot tell these two cases apart.
        String keyWordJsonString = MRNCIPStorageCenter.getMRNCIPStorageCenter(AppContextGetter.getContext()).getString(KEY_WORDS_CACHE_KEY, null);
        if (keyWordJsonString == null) {
            return null;
        }
        try {
            return new JSONArray(keyWordJsonString);
        } catch (JSONException e) {
            FLog.h(TAG, "getSubscribeKeyWordsFromCache parse JsonArray error", e);
        }
        return null;
    }

    @Nullable
    public static JSONArray getkeyWords() {
        // Reads the volatile field once into a local so the null checks and the copy below all see
        // the same array.
        JSONArray keyWordsCopy = keyWords;

        if (keyWordsCopy == null) {
            if (!isKeyWordsInited.get()) {
                synchronized (MRNLogSubscribeAop.class) {
                    // Re-reads under the class lock so that only one thread performs the storage
                    // read; threads that waited find the field or the flag already set.
                    keyWordsCopy = keyWords;
                    if (keyWordsCopy == null) {
                        if (!isKeyWordsInited.get()) {
                            keyWordsCopy = getKeyWordsFromCache();
                            keyWords = keyWordsCopy;
                            isKeyWordsInited.set(true);
                        }
                    }
                }
            }
        }

        if (keyWordsCopy == null) {
            return null;
        }

        try {
            // Re-parses the serialized array so each caller gets a separate instance and cannot
            // alter the shared keyword list.
            return new JSONArray(keyWordsCopy.toString());
        } catch (JSONException e) {
            FLog.h(TAG, "Failed to create copy of keyWords", e);
            return null;
        }
    }

    /**
     * Case-sensitive substring test; empty entries are skipped so a blank keyword cannot match
     * every log. Example: keywords ["", "fetch"] with log "TAG fetch ok" skip index 0 and return
     * true at index 1.
     */
    public static boolean isMatch(String log, @Nullable JSONArray keyWords) {
        if (keyWords == null) {
            return false;
        }
        for (int i = 0; i < keyWords.length(); i++) {
            String keyWord = keyWords.optString(i);
            if (TextUtils.isEmpty(keyWord)) {
                continue;
            }
            if (log.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the arguments with single spaces, using StringBuilder.append so null elements print as
     * "null". For example, (1, "a", null) gives "1 a null", a null array gives "null" and an empty
     * one gives "".
     */
    private static String joinMessage(Object... args) {
        if (args == null) {
            return "null";
        }
        int argsLen = args.length;
        if (argsLen == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(args[0]);
        for (int i = 1; i < argsLen; ++i) {
            sb.append(" ").append(args[i]);
        }
        return sb.toString();
    }

    private static final ExecutorService executorService =
            Jarvis.newSingleThreadExecutor("mrn_automator");

    /**
     * Shared by every send; the synchronized block below keeps one thread from clearing it while
     * another is still filling or serializing it.
     */
    private static final JSONObject reusableJsonObject = new JSONObject();

    public static void publishLogToWebSocket(String tag, String message) {
        Executor executor = executorService;
        if (executor == null) {
            return;
        }
        executor.execute(() -> publishLogToWebSocketInner(tag, message));
    }

    private static void publishLogToWebSocketInner(String tag, String message) {
        AutomatorClient automatorClient = AutomatorClient.getInstance();
        if (automatorClient == null || !automatorClient.isConnected()) {
            return;
        }

        JSONArray keyWords = MRNLogSubscribeAop.getkeyWords();
        if (keyWords == null) {
            return;
        }

        // Null parts become empty, so tag "T" and message "m" give "T m", and the empty tag from
        // aopSendLogToAutomatorPN gives " m".
        String logStr = (tag != null ? tag : "") + " " + (message != null ? message : "");
        if (!isMatch(logStr, keyWords)) {
            return;
        }

        JSONObject jsonObj = reusableJsonObject;
        synchronized (jsonObj) {
            try {
                // 清空并重新填充复用的JSONObject
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    keys.next();
                    keys.remove();
                }

                jsonObj.put("method", "MRNNative.publishLog");
                jsonObj.put("sourceFrom", "MRN");
                JSONObject params = new JSONObject();
                params.put("log", logStr);
                jsonObj.put("params", params);

                // Serialization and sending happen inside the lock, so the text sent reflects
                // exactly the three keys just written.
                automatorClient.sendMessage(jsonObj.toString());
            } catch (JSONException e) {
                FLog.h(TAG, "Failed to create reusableJsonObject", e);
            }
        }
    }

    public static void aopSendLogToAutomatorPN(String msg) {
        publishLogToWebSocket("", msg);
    }
}
