/*
 * Reads the share data and listener code from the starting intent, shows a ShareDialog for the
 * default bean, and reports back through the listener the caller registered in ListenerRegistry
 * under that code. Missing data reports INVALID/FAILED and finishes at once. A cancel reports
 * INVALID/CANCEL and finishes. A channel pick first reports the channel, then whatever result
 * ShareUtils gives, and then finishes. The registry is static, so its entries outlive the activity
 * until the caller removes them.
 */
package com.sankuai.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.ShareDialog;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareChannelListener;
import com.sankuai.android.share.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The share panel's activity: shows the share dialog for the bean(s) in "extra_share_data"
 * (one bean, or a bundle of beans by channel bit), shares to the channel picked and tells the
 * listener registered under "listenercode".
 */
public class ShareActivity extends Activity implements ShareDialog.OnChannelClickListener {
    public static final String ACTION = "com.meituan.android.intent.action.COMMON_SHARE_DIALOG";
    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_LISTENER_CODE = "listenercode";

    /**
     * Beans keyed by channel code, built from the bundle form of the data; null when a single bean
     * was passed.
     */
    private SparseArray<ShareBaseBean> beans;
    private ShareBaseBean defaultBean;
    private String listenerCode;
    private ShareDialog dialog;

    /** The listeners of open share panels, by their listener code. */
    public static final class ListenerRegistry {
        /**
         * A static map guarded by the class lock in every method; entries stay until
         * removeListener is called.
         */
        private static final Map<String, ShareChannelListener> LISTENERS = new HashMap<>();

        private ListenerRegistry() {
        }

        public static synchronized void addListener(String code, ShareChannelListener listener) {
            LISTENERS.put(code, listener);
        }

        public static synchronized void removeListener(String code) {
            LISTENERS.remove(code);
        }

        public static synchronized ShareChannelListener getListener(String code) {
            // A null code returns null directly instead of looking up a null key.
            return code == null ? null : LISTENERS.get(code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        listenerCode = intent.getStringExtra(EXTRA_LISTENER_CODE);
        // The extra is read untyped, so it may be a single ShareBaseBean or a Bundle; any other
        // type leaves defaultBean null.
        Object data = intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_SHARE_DATA);
        if (data instanceof ShareBaseBean) {
            defaultBean = (ShareBaseBean) data;
        } else if (data instanceof Bundle) {
            SparseArray<Parcelable> array = ((Bundle) data).getSparseParcelableArray(EXTRA_SHARE_DATA);
            if (array != null && array.size() > 0) {
                beans = new SparseArray<>();
                for (int i = 0; i < array.size(); i++) {
                    // Each parcelable is cast to ShareBaseBean, so an element of another type
                    // throws ClassCastException here.
                    beans.put(array.keyAt(i), (ShareBaseBean) array.valueAt(i));
                }
                // SparseArray keeps its keys sorted, so the default is the bean with the lowest
                // channel code. For example, keys 2 and 8 give the bean stored at 2.
                defaultBean = beans.valueAt(0);
            }
        }
        // With no usable data, the caller is told of a failure at once and no dialog is shown.
        if (defaultBean == null) {
            ShareChannelListener listener = ListenerRegistry.getListener(listenerCode);
            if (listener != null) {
                listener.share(ShareChannel.INVALID, ShareCallback.ShareStatus.FAILED);
            }
            finish();
            return;
        }
        dialog = new ShareDialog(this, defaultBean, this);
        dialog.show();
    }

    ShareBaseBean beanFor(ShareChannel channel) {
        // Uses the default bean when there is no per-channel map or the map has no entry for this
        // channel's code.
        ShareBaseBean bean = beans == null ? null : beans.get(channel.getChannelCode());
        return bean != null ? bean : defaultBean;
    }

    @Override
    public void onChannelClick(final ShareChannel channel) {
        // The listener is looked up once and captured, so the callback reports to this same
        // listener even if the registry changes in the meantime.
        final ShareChannelListener listener = ListenerRegistry.getListener(listenerCode);
        if (listener != null) {
            listener.selectShareChannel(channel.getChannelCode());
        }
        ShareUtils.share(this, channel, beanFor(channel), new ShareCallback() {
            @Override
            public void share(ShareChannel shareType, ShareStatus shareStats) {
                if (listener != null) {
                    listener.share(shareType, shareStats);
                }
                // The activity closes only after ShareUtils reports a result.
                finish();
            }
        });
    }

    @Override
    public void onCancel() {
        ShareChannelListener listener = ListenerRegistry.getListener(listenerCode);
        if (listener != null) {
            listener.share(ShareChannel.INVALID, ShareCallback.ShareStatus.CANCEL);
        }
        finish();
    }

    ShareDialog getDialog() {
        return dialog;
    }
}
