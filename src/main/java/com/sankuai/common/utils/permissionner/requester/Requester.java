/*
 * Operations a permission flow needs from its host: showing the denied-permissions dialog,
 * requesting permissions, checking grants and rationale, and reaching the activity and context.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.content.Context;

import com.sankuai.common.utils.permissionner.dialog.DialogHandle;

import java.util.ArrayList;

public interface Requester {

    DialogHandle showDialog(ArrayList<String> deniedPermissions);

    void requestPermissions(String[] array, int i);

    Activity getActivity();

    Context getContext();

    boolean shouldShowRequestPermissionRationale(String permission);

    int checkSelfPermission(String permission);

}
