/*
 * Applies one Editor's buffered changes to its CIPStorageCenter: the cleared flag and a copy of
 * the pending map are read under the Editor's lock, then the writes run outside it. A cleared
 * Editor wipes the whole scope and skips its pending entries. Otherwise each entry becomes either
 * a remove or a typed setter call, chosen by the value's runtime class.
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class EditorCommitTask implements Runnable {
    final CIPSharedPreferences.Editor editor;

    @Override
    public final void run() {
        HashMap changes = null;
        boolean delete;
        HashMap backup;
        // Locking on the Editor matches its synchronized put methods, so the copy never sees a
        // half-done put, and puts made later do not alter this run.
        synchronized(editor) {
            delete = editor.cleared;
            if (!delete) {
                changes = new HashMap(editor.pending);
            }
            backup = changes;
        }
        if (delete) {
            editor.outer.center.clearByConfig(editor.outer.scope);
            return;
        }

        final Set<Map.Entry> entries = backup.entrySet();
        for (final Map.Entry<String, Object> entry : entries) {
            final String key = entry.getKey();
            final Object value = entry.getValue();

            // the editor itself marks a removed key
            if (value == this.editor) {
                editor.outer.center.remove(key, editor.outer.scope);
                continue;
            }
            // Branches are chosen by runtime type, and any Set is passed on as a string set; a
            // value matching no branch, such as null from putString(key, null), is skipped.
            if (value instanceof Boolean) {
                editor.outer.center.setBoolean(key, (boolean) value, editor.outer.scope);
            } else if (value instanceof Integer) {
                editor.outer.center.setInteger(key, (int) value, editor.outer.scope);
            } else if (value instanceof Long) {
                editor.outer.center.setLong(key, (long) value, editor.outer.scope);
            } else if (value instanceof Float) {
                editor.outer.center.setFloat(key, (float) value, editor.outer.scope);
            } else if (value instanceof String) {
                editor.outer.center.setString(key, (String) value, editor.outer.scope);
            } else if (value instanceof Set) {
                editor.outer.center.setStringSet(key, (Set<String>) value, editor.outer.scope);
            }
        }
    }

    EditorCommitTask(CIPSharedPreferences.Editor editor) {
        this.editor = editor;
    }
}
