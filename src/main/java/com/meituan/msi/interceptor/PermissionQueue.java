/*
 * Serializes Android runtime permission requests so that only one system request is outstanding at
 * a time. requestPermissions queues one PermissionData per distinct permission array and parks the
 * caller's interceptor chain in pendingRequest under a key from Utils.genKey; it issues the system
 * request at once only when the queue holds at most one entry. continuePendingRequest is driven by
 * the permission result: it drops the answered entry, resumes or fails the chains waiting on it,
 * then walks the queue and stops after issuing the next request. Both public entry points are
 * synchronized on the class and share the two static collections.
 */
package com.meituan.msi.interceptor;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.provider.PermissionStrategy;
import com.meituan.msi.util.Utils;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PermissionQueue {

    /**
     * Chains waiting for a permission result, keyed by Utils.genKey of the permission array; a
     * key's list is removed when its chains are resumed or failed.
     */
    private static final Map<String, List<ApiInterceptor.Chain>> pendingRequest = new ConcurrentHashMap<>();

    /**
     * Permission arrays still to be asked, in arrival order; requestPermissions adds an array only
     * if no equal array (by Arrays.equals) is already queued.
     */
    private static final Queue<PermissionData> permissionQueue = new ConcurrentLinkedQueue<>();

    /**
     * True only if every result equals PERMISSION_GRANTED; an empty array yields true.
     */
    private static boolean checkPermissions(int[] grantResults) {

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static synchronized void continuePendingRequest(int reqCode, @NonNull String[] necessaryPermissions, @NonNull int[] grantResults) {

        // Removes every queued entry equal to the answered array, so the loop below cannot ask for
        // it again.
        Iterator<PermissionData> iterator = permissionQueue.iterator();

        while (iterator.hasNext()) {
            PermissionData data = iterator.next();
            if (Arrays.equals(data.permissions, necessaryPermissions)) {
                iterator.remove();
            }
        }

        String currentPermissionKey = Utils.genKey(necessaryPermissions);

        // The list is removed before its chains run, so the same chains are never resumed twice
        // for one result.
        if (pendingRequest.containsKey(currentPermissionKey)) {
            List<ApiInterceptor.Chain> chains = pendingRequest.remove(currentPermissionKey);
            executeRequest(chains, checkPermissions(grantResults));
        }


        // Each pass skips an entry, settles its chains without asking, or issues exactly one
        // request and breaks.
        while (!permissionQueue.isEmpty()) {
            PermissionData data = permissionQueue.poll();

            if (data == null || data.permissions == null || data.permissions.length == 0) {
                continue;
            }

            final String permissionKey = Utils.genKey(data.permissions);
            List<ApiInterceptor.Chain> chains = pendingRequest.get(permissionKey);
            Activity available = data.activity.get();

            // No chains wait on this entry (for example it was queued with a null chain), so it is
            // asked only if its own activity is still alive; a strategy returning true means it
            // handled the permissions itself and no system request is made.
            if (chains == null || chains.isEmpty()) {
                if (available == null) {
                    continue;
                }

                PermissionStrategy permissionStrategy = data.permissionStrategy;
                if (permissionStrategy == null || !permissionStrategy.handlePermission(data.permissions, "", new StringBuilder())) {
                    ActivityCompat.requestPermissions(available, data.permissions, reqCode);

                }

                //不能再循环了，必须等权限结果回调后才能继续
                break;
            }

            if (available == null) {
                //弹窗需要activity，如果activity所在的页面有关闭，找其他也同样需要该权限的请求的activity
                Iterator<ApiInterceptor.Chain> iterator1 = chains.iterator();

                while (iterator1.hasNext()) {
                    ApiInterceptor.Chain chain1 = iterator1.next();

                    Activity activity = chain1.request().getActivity();
                    if (activity != null) {
                        available = activity;
                        break;
                    }
                }
            }

            // Already granted proceeds every waiting chain, and no live activity fails them all;
            // either way the loop moves on to the next entry.
            if (checkPermissions(data.permissions)) {
                executeRequest(pendingRequest.remove(permissionKey), true);
            } else if (available == null) {
                executeRequest(pendingRequest.remove(permissionKey), false);
            } else {
                // Each chain's container strategy is offered the permissions in list order; chains
                // it handles are dropped from the waiting list, and the first chain it does not
                // handle stops the scan, leaving that chain and later ones waiting.
                Iterator<ApiInterceptor.Chain> iterator2 = chains.iterator();
                while (iterator2.hasNext()) {
                    ApiInterceptor.Chain chain = iterator2.next();

                    PermissionStrategy strategy = chain.request().getContainerContext().getPermissionStrategy();
                    if (strategy != null && strategy.handlePermission(data.permissions, "", new StringBuilder())) {
                        iterator2.remove();
                    } else {
                        break;
                    }
                }

                // If strategies took every chain, the entry's own request code decides: any code
                // other than 207 issues a request with it and stops, while 207 moves on to the
                // next entry.
                if (chains.isEmpty()) {
                    if (data.requestCode != 207) {
                        ActivityCompat.requestPermissions(available, data.permissions, data.requestCode);
                        break;
                    }
                    continue;
                }

                // Chains are still waiting, so the request goes out with code 207 and processing
                // stops until its result arrives.
                ActivityCompat.requestPermissions(available, data.permissions, 207);
                break;
            }
        }

    }

    /**
     * Each chain is handled independently: an ApiException from one becomes a negative callback
     * for that chain only, and the remaining chains still run.
     */
    private static void executeRequest(List<ApiInterceptor.Chain> chacings, boolean hasPermission) {

        if (chacings == null || chacings.isEmpty()) {
            return;
        }

        for (ApiInterceptor.Chain chain : chacings) {
            try {
                if (!hasPermission) {
                    //未授权权限
                    ApiResponse<?> response = ApiResponse.negativeResponse(
                            chain.request(),
                            401,
                            "Permission was requested and not granted.",
                            null,
                            ApiResponse.InvokeType.callbackValue,
                            MSIError.getIgnoreError(59995));
                    ApiResponse.notifyNegativeResult(chain.request().callback(), response);
                    continue;
                }

                // With permission granted, proceed hands the request on to the rest of the
                // interceptor chain.
                chain.proceed(chain.request());
            } catch (ApiException e) {
                e.printStackTrace();
                MSIError error = MSIError.getApiThrowableError(e, MSIError.getGeneralError(59995));
                final ApiResponse<?> apiResponse = ApiResponse.negativeResponse(chain.request(),
                        e,
                        ApiResponse.InvokeType.callbackValue,
                        error
                );
                ApiResponse.notifyNegativeResult(chain.request().callback(), apiResponse);
            }
        }
    }

    /**
     * Arrays.equals compares position by position, so {CAMERA, AUDIO} and {AUDIO, CAMERA} count as
     * different entries.
     */
    static boolean isContainPermission(String[] necessaryPermissions) {

        boolean isContain = false;
        Iterator<PermissionData> iterator = permissionQueue.iterator();
        while (iterator.hasNext()) {
            PermissionData data = iterator.next();
            if (Arrays.equals(data.permissions, necessaryPermissions)) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    public static synchronized void requestPermissions(@NonNull Activity activity, @NonNull String[] necessaryPermissions, int requestCode, ApiInterceptor.Chain chain, PermissionStrategy permissionStrategy) {

        // An empty array returns without queuing anything or registering the chain.
        if (necessaryPermissions.length == 0) {
            return;
        }

        if (!isContainPermission(necessaryPermissions)) {
            permissionQueue.add(new PermissionData(necessaryPermissions, activity, requestCode, permissionStrategy));
        }

        // At most one entry means nothing else is outstanding; otherwise this request waits until
        // continuePendingRequest reaches it. Example: a second caller asking for different
        // permissions while the first request is open makes the size 2, so its chain is only
        // parked.
        if (permissionQueue.size() <= 1) {
            // A strategy that handles the permissions makes the method return before the chain is
            // stored in pendingRequest.
            if (permissionStrategy != null && permissionStrategy.handlePermission(necessaryPermissions, "", new StringBuilder())) {
                return;
            }
            ActivityCompat.requestPermissions(activity, necessaryPermissions, requestCode);
        }

        // A null chain still leaves its queue entry, which continuePendingRequest later asks for
        // with no waiting chains.
        if (chain == null) {
            return;
        }
        String currentPermissionKey = Utils.genKey(necessaryPermissions);

        List<ApiInterceptor.Chain> chains = pendingRequest.get(currentPermissionKey);

        // Chains for the same key share one list, so two calls for the same array both resume on a
        // single result.
        if (chains == null) {
            chains = new ArrayList<>();
        }
        chains.add(chain);
        pendingRequest.put(currentPermissionKey, chains);
    }


    /**
     * Reads the current grant state from the global context rather than a result array; an empty
     * array yields true.
     */
    public static boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ApiPortalGlobalEnv.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One queued request; the activity is held weakly so a closed page is not kept alive, which is
     * why continuePendingRequest falls back to an activity from a waiting chain.
     */
    static class PermissionData {
        String[] permissions;

        WeakReference<Activity> activity;

        int requestCode;

        PermissionStrategy permissionStrategy;

        public PermissionData(String[] permissions, Activity activity, int requestCode, PermissionStrategy permissionStrategy) {
            this.permissions = permissions;
            this.activity = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.permissionStrategy = permissionStrategy;
        }
    }
}
