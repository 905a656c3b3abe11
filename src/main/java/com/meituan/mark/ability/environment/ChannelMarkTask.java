/*
 * Works out the build channel and other packaging values at launch and stores them in the Mark
 * environment. getChannel returns the default in debug builds. Otherwise it uses the ChannelReader
 * value, which the preloaded channel may replace. If the result is still empty, it falls back to
 * the manifest meta-data "channel". execute passes Mark's debug flag and configured default to
 * getChannel, then reads hash, build time, sub channel and build number through ChannelReader.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.preloaded.channel.PreloadedChannel;

@MarkLaunchTask
public class ChannelMarkTask extends MarkTask {

    /**
     * A null or empty defaultChannel becomes "meituan" first, so the debug return and the equality
     * check below never see an empty default.
     */
    public static String getChannel(Context context, boolean isDebug, String defaultChannel) {

        if (TextUtils.isEmpty(defaultChannel)) defaultChannel = "meituan";
        // default channel if in debug mode
        if (isDebug) return defaultChannel;
        // normal mode from packaging
        String channel = ChannelReader.getChannel(context);
        // dm and sm are only handed to PreloadedChannel.readChannel; this method never reads them
        // afterwards.
        StringBuilder dm = new StringBuilder();
        StringBuilder sm = new StringBuilder();
        // Example: with packaged channel "meituan" and default "meituan", the preloaded lookup is
        // skipped and "meituan" is returned. Any other non-empty channel except "QAAutoTest" is
        // replaced by a non-empty preloaded channel.
        if (!TextUtils.isEmpty(channel) && !defaultChannel.equals(channel)
                && !TextUtils.equals(channel, "QAAutoTest")) {
            String newChannel = PreloadedChannel.readChannel(dm, sm);
            if (!TextUtils.isEmpty(newChannel)) channel = newChannel;
        }
        if (!TextUtils.isEmpty(channel)) return channel;
        String exceptionChannel = "exception_channel";
        // Reached only when both sources gave an empty channel. Any failure in the lookup,
        // including null metaData, yields "exception_channel", while a missing key can still
        // return null.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("channel");
        } catch (Exception e) {
            channel = exceptionChannel;
        }
        return channel;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(Application application) {
        {
            // build channel
            String buildChannel = getChannel(application, Mark.debug(), Mark.props().defaultBuildChannel());
            Mark.updateEnvironment("buildChannel", buildChannel);
            // build hash
            String hashKey = Mark.props().hpxApkHashKey();
            // Uses the key "mthash" when the configured hash key is empty.
            String hashValue = ChannelReader.getChannelInfo(application, TextUtils.isEmpty(hashKey) ? "mthash" : hashKey);
            Mark.updateEnvironment("buildAPKHash", hashValue);
            // build time
            String buildTime = ChannelReader.getChannelInfo(application, "mtbuildtime");
            // Build time is written only when present, whereas hash, sub channel and build number
            // are written even when empty.
            if (!TextUtils.isEmpty(buildTime)) {
                Mark.updateEnvironment("buildTime", buildTime);
            }
            // build sub channel
            String subChannel = ChannelReader.getSubChannel(application);
            Mark.updateEnvironment("buildSubChannel", subChannel);
            // build number
            String buildNumber = ChannelReader.getChannelInfo(application, "buildnum");
            Mark.updateEnvironment("buildNumber", buildNumber);
        }
    }
}
