/*
 * Hook that lets a loaded implementation adjust the intent that launches the cashier.
 */
package com.meituan.msi.addapter.mtinterface;

import android.app.Activity;
import android.content.Intent;

public interface MsiPaymentIntent {
    Intent setPaymentIntent(String containerName, Intent intent, Activity activity);

}
