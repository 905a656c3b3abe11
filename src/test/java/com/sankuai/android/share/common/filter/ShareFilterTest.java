package com.sankuai.android.share.common.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.interfaces.ShareChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareFilterTest {

    private static ShareInfo info(ShareChannel channel) {
        return new ShareInfo(channel.getChannelCode(), 0, "", "");
    }

    @Test
    public void filtersRefuseNullBeanEmptyUrlAndAbsentApp() {
        Context context = RuntimeEnvironment.getApplication();
        // no bean: every bean filter refuses
        assertTrue(new EmptyUrlFilter(null).isFiltered(info(ShareChannel.PASSWORD)));
        // the password channel needs a link
        assertTrue(new EmptyUrlFilter(new ShareBaseBean("t", "c")).isFiltered(info(ShareChannel.PASSWORD)));
        assertFalse(new EmptyUrlFilter(new ShareBaseBean("t", "c", "https://a.example/p")).isFiltered(info(ShareChannel.PASSWORD)));
        // the mini-program channel needs WeChat (absent here)
        assertTrue(new NetworkFilter(context).isFiltered(info(ShareChannel.WEIXIN_MINI_PROGRAM)));
        // a bean that leaves the channel out of its mask is refused
        ShareBaseBean bean = new ShareBaseBean("t", "c", "https://a.example/p");
        bean.setChannelMask(ShareChannel.QQ.getChannelCode());
        assertTrue(new EmptyUrlFilter(bean).isFiltered(info(ShareChannel.PASSWORD)));
    }

    @Test
    public void networkFilterPassesWithWeChatInstalledAndNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(wechat);
        assertFalse(new NetworkFilter(context).isFiltered(info(ShareChannel.WEIXIN_MINI_PROGRAM)));
    }
}
