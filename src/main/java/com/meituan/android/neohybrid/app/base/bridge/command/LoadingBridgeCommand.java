/*
 * Shows, updates or hides a loading dialog for the page, keeping one dialog per loading type in
 * the container's shared store. execute2 reads loading_type, loading_action and loading_text and
 * rejects any action other than show or hidden with 403. It queues the dialog work on the main
 * thread and answers 200 straight away.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.view.DefaultLoadingImpl;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.container.ContainerHandle;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.view.LoadingDialog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

/**
 * loading
 */
public class LoadingBridgeCommand extends NeoBridge {
    /**
     * Store keys are this prefix plus "_" plus the loading type, so each type has its own dialog
     * entry.
     */
    private static final String DIALOG_KEY_PREFIX = "LoadingBridgeCommand" + "_loading_dialog";

    @Override
    protected final JsonObject execute2(final ContainerContext context, JsonObject inputParams) {
        String loadingType = "loading_default";
        // Present fields must be JSON primitives; missing fields keep their defaults: the
        // loading_default type, an empty action (rejected below) and empty text.
        if (inputParams.has("loading_type")) {
            loadingType = inputParams.get("loading_type").getAsString();
        }
        String loadingAction = "";
        if (inputParams.has("loading_action")) {
            loadingAction = inputParams.get("loading_action").getAsString();
        }
        String loadingText = "";
        if (inputParams.has("loading_text")) {
            loadingText = inputParams.get("loading_text").getAsString();
        }
        List<String> loadingCollect = Arrays.asList("show", "hidden");
        if (!loadingCollect.contains(loadingAction)) {
            return buildResult(HttpURLConnection.HTTP_FORBIDDEN, "Forbidden", null);
        }

        final String finalLoadingType = loadingType;
        final String finalLoadingAction = loadingAction;
        final String finalLoadingText = loadingText;

        NeoBridge.runOnMainThread(() -> {
            ContainerHandle containerHandle = context.getHandle();
            String dialogKeySuffix = DIALOG_KEY_PREFIX + "_" + finalLoadingType;
            Object dialogObj = ((ContainerHost) containerHandle).get(dialogKeySuffix);
            LoadingDialog dialog;
            // With no dialog stored for the type, one is taken from the service loader for that
            // type, or DefaultLoadingImpl if none is found, then stored and shown; a stored dialog
            // is reused without calling show again.
            if (dialogObj instanceof LoadingDialog) {
                dialog = (LoadingDialog) dialogObj;
            } else {
                List impls = ServiceLoader.loadServices(LoadingDialog.class, finalLoadingType);
                if (impls != null && impls.size() > 0) {
                    dialog = (LoadingDialog) impls.get(0);
                } else {
                    dialog = new DefaultLoadingImpl();
                }
                ((ContainerHost) context.getHandle()).put(DIALOG_KEY_PREFIX + "_" + finalLoadingType, dialog);
                dialog.show(context.getActivity());
            }
            // Example: "hidden" with nothing stored first creates and shows a dialog, then
            // dismisses it and removes its entry; "show" on a stored dialog only updates its
            // message.
            switch (finalLoadingAction) {
                case "hidden":
                    dialog.dismiss();
                    ((ContainerHost) context.getHandle()).remove(DIALOG_KEY_PREFIX + "_" + finalLoadingType);
                    break;
                case "show":
                    dialog.setMessage(finalLoadingText);
                    break;
                default:
                    break;
            }
        });
        return buildResult(HttpURLConnection.HTTP_OK, "", null);
    }

    @NonNull
    @Override
    public final String getAction() {
        return "loading";
    }
}
