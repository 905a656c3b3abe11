/*
 * Checks how share requests are refused. ShareUtils.share with a channel reports each refusal as a
 * ShareErrorCode through BaseShareCallback, and EmptyUrlFilter and NetworkFilter are called
 * directly with a ShareInfo that carries only a channel code. The last request removes the network
 * and gets NoNetwork even though the app is still missing, so the network check comes before the
 * installation check. NetworkFilter lets WEIXIN_MINI_PROGRAM through once a package named
 * com.tencent.mm is registered.
 */
package com.sankuai.android.share.common.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.pm.PackageInfo;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.BaseShareCallback;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareFilterTest {

    /**
     * Builds a ShareInfo from the channel's code; the 0 and the empty strings fill the remaining
     * constructor arguments.
     */
    private static ShareInfo info(ShareChannel channel) {
        return new ShareInfo(channel.getChannelCode(), 0, "", "");
    }

    /** A share to a channel is refused, with its code, for each missing piece in turn. */
    @Test
    public void shareRequestsAreRefusedWithTheirCodes() {
        Context context = RuntimeEnvironment.getApplication();
        final List<ShareErrorCode> codes = new ArrayList<>();
        // Records only the error code, in call order.
        BaseShareCallback callback = new BaseShareCallback() {
            @Override
            public void share(ShareChannel shareType, ShareCallback.ShareStatus shareStats, ShareErrorCode errorCode) {
                codes.add(errorCode);
            }
        };
        // Without a bean the request is refused as NullBean.
        ShareUtils.share(context, ShareChannel.QQ, null, callback);
        // A bean built from the two strings "t" and "c" is refused as EmptyUrl, while the
        // three-string form with a link gets past that check.
        ShareUtils.share(context, ShareChannel.QQ, new ShareBaseBean("t", "c"), callback);
        // With a link, the missing app comes next: AppNotInstalled.
        ShareUtils.share(context, ShareChannel.QQ, new ShareBaseBean("t", "c", "https://a.example/p"), callback);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with an active network; clearing it makes the next refusal NoNetwork.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShareUtils.share(context, ShareChannel.QQ, new ShareBaseBean("t", "c", "https://a.example/p"), callback);
        assertEquals(Arrays.asList(ShareErrorCode.NullBean, ShareErrorCode.EmptyUrl,
                ShareErrorCode.AppNotInstalled, ShareErrorCode.NoNetwork), codes);
    }

    @Test
    public void filtersRefuseNullBeanEmptyUrlAndAbsentApp() {
        Context context = RuntimeEnvironment.getApplication();
        // no bean: every bean filter refuses
        assertTrue(new EmptyUrlFilter(null).isFiltered(info(ShareChannel.PASSWORD)));
        // the password channel needs a link
        assertTrue(new EmptyUrlFilter(new ShareBaseBean("t", "c")).isFiltered(info(ShareChannel.PASSWORD)));
        // The three-string bean with a link passes.
        assertFalse(new EmptyUrlFilter(new ShareBaseBean("t", "c", "https://a.example/p")).isFiltered(info(ShareChannel.PASSWORD)));
        // the mini-program channel needs WeChat (absent here)
        assertTrue(new NetworkFilter(context).isFiltered(info(ShareChannel.WEIXIN_MINI_PROGRAM)));
        // a bean that leaves the channel out of its mask is refused
        ShareBaseBean bean = new ShareBaseBean("t", "c", "https://a.example/p");
        // A mask that holds only QQ's code leaves PASSWORD out, so even a bean with a link is
        // refused.
        bean.setChannelMask(ShareChannel.QQ.getChannelCode());
        assertTrue(new EmptyUrlFilter(bean).isFiltered(info(ShareChannel.PASSWORD)));
    }

    @Test
    public void networkFilterPassesWithWeChatInstalledAndNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's default network is connected, so registering this package is the only
        // change the filter needs.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(wechat);
        assertFalse(new NetworkFilter(context).isFiltered(info(ShareChannel.WEIXIN_MINI_PROGRAM)));
    }
}
