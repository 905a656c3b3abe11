/*
 * Declares callbacks that receive a name, a typed level, key-value pairs and a reset.
 */
package com.meituan.android.recce;

public interface ReportListener {
    void setName(String why);

    void setLevel(int type, int level);

    void setPair(String key, String value);

    void reset();
}
