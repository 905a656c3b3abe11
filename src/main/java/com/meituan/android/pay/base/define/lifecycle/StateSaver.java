/*
 * Writes its state into the given Bundle when asked to save.
 */
package com.meituan.android.pay.base.define.lifecycle;

import android.os.Bundle;

public interface StateSaver
{

    public abstract void saveState(Bundle bundle);
}
