/*
 * Opens a url inside the host app by firing a VIEW intent from the container's activity on the
 * main thread.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

public final class OpenPageTask implements Runnable {

    public final JsonObject params;

    public final ContainerContext context;

    @Override
    public final void run() {

        JsonObject jsonObject = this.params;
        ContainerContext containerContext = this.context;
        int defaultValue = OpenPageBridgeCommand.DEFAULT_VALUE;
        Intent intent = new Intent();
        // The "url" key is known to exist, since OpenPageBridgeCommand checks for it before
        // posting this task.
        String url = jsonObject.get("url").getAsString();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setAction("android.intent.action.VIEW");
        // Limiting the intent to the activity's own package means only activities of this app can
        // handle the url.
        intent.setPackage(containerContext.getActivity().getPackageName());
        containerContext.getActivity().startActivity(intent);

    }


    public OpenPageTask(JsonObject params, ContainerContext context) {
        this.params = params;
        this.context = context;

    }

}
