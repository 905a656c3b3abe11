/*
 * Registers startup tasks with MarkLauncher in three steps: fifty task classes are queued through
 * a single addTasks call, DebugLauncher.register runs next, and MarkLauncher.register is called
 * last. Only Class objects are handed over, so no task instance is created in this code. Because
 * everything happens in one static method, the task list and the two register calls always happen
 * together and in this order.
 */
package com.meituan.acatx;

import com.meituan.mark.ability.babel.BabelMarkTask;
import com.meituan.mark.ability.codelog.CodeLogMarkTask;
import com.meituan.mark.ability.ddd.DDDMarkTask;
import com.meituan.mark.ability.dynloader.DynLoaderMarkTask;
import com.meituan.mark.ability.environment.ChannelMarkTask;
import com.meituan.mark.ability.environment.DeviceInfoMarkTask;
import com.meituan.mark.ability.environment.EnvironmentMarkTask;
import com.meituan.mark.ability.environment.OneIdLifecycleMarkTask;
import com.meituan.mark.ability.environment.UUIDMarkTask;
import com.meituan.mark.ability.ffp2.FFP2MarkTask;
import com.meituan.mark.ability.fingerprint.FingerprintMarkTask;
import com.meituan.mark.ability.horn.HornMarkTask;
import com.meituan.mark.ability.image.ImageMarkTask;
import com.meituan.mark.ability.jarvis.JarvisMarkTask;
import com.meituan.mark.ability.lingxi.LingxiMarkTask;
import com.meituan.mark.ability.locate.LocateMarkTask;
import com.meituan.mark.ability.logan.LoganMarkTask;
import com.meituan.mark.ability.login_oauth.PassportOAuthLoginMarkTask;
import com.meituan.mark.ability.login_onekey.PassportOneKeyLoginMarkTask;
import com.meituan.mark.ability.map.MapMarkTask;
import com.meituan.mark.ability.mapi.MApiMarkTask;
import com.meituan.mark.ability.masterkey.MasterKeyMarkTask;
import com.meituan.mark.ability.mbar.MBarMarkTask;
import com.meituan.mark.ability.metricx.MetricxAPMInitMarkTask;
import com.meituan.mark.ability.metricx.MetricxAPMSetupMarkTask;
import com.meituan.mark.ability.metricx.MetricxCrashMarkTask;
import com.meituan.mark.ability.mtguard.MTGuardMarkTask;
import com.meituan.mark.ability.mtwebview.MTWebViewMarkTask;
import com.meituan.mark.ability.network.NetworkMarkTask;
import com.meituan.mark.ability.network_cronet.CronetMarkTask;
import com.meituan.mark.ability.passport.PassportMarkTask;
import com.meituan.mark.ability.pike.PikeDelayMarkTask;
import com.meituan.mark.ability.pike.PikeMarkTask;
import com.meituan.mark.ability.privacy.PrivacyMarkTask;
import com.meituan.mark.ability.push_honor.HonorPushMarkTask;
import com.meituan.mark.ability.push_honor.HonorPushServiceMarkTask;
import com.meituan.mark.ability.push_huawei.HuaweiPushMarkTask;
import com.meituan.mark.ability.push_huawei.HuaweiPushServiceMarkTask;
import com.meituan.mark.ability.push_medusa.MedusaMarkTask;
import com.meituan.mark.ability.push_meizu.MeizuPushMarkTask;
import com.meituan.mark.ability.push_oppo.OppoPushMarkTask;
import com.meituan.mark.ability.push_vivo.VivoPushMarkTask;
import com.meituan.mark.ability.push_xiaomi.XiaomiPushMarkTask;
import com.meituan.mark.ability.robust.RobustAsyncMarkTask;
import com.meituan.mark.ability.robust.RobustInitMarkTask;
import com.meituan.mark.ability.router.ArbiterMarkTask;
import com.meituan.mark.ability.router.RouterMarkTask;
import com.meituan.mark.ability.sniffer.SnifferMarkTask;
import com.meituan.mark.ability.sntp.SNTPMarkTask;
import com.meituan.mark.ability.storage.StorageMarkTask;
import com.meituan.mark.baseline.MarkLauncher;

/**
 * Holds no state; register is its only member.
 */
public class Launcher {
    /**
     * Each call repeats the whole sequence, including another addTasks with all fifty classes.
     */
    public static void register() {
        // The classes are listed by simple name in ASCII order, with uppercase before lowercase.
        // That is why MApiMarkTask, MBarMarkTask, MTGuardMarkTask and MTWebViewMarkTask come
        // before MapMarkTask, and SNTPMarkTask comes before SnifferMarkTask. A new task placed by
        // the same rule keeps the list easy to scan against the imports. Each of the fifty
        // imported task classes appears here exactly once.
        MarkLauncher.addTasks(
                ArbiterMarkTask.class,
                BabelMarkTask.class,
                ChannelMarkTask.class,
                CodeLogMarkTask.class,
                CronetMarkTask.class,
                DDDMarkTask.class,
                DeviceInfoMarkTask.class,
                DynLoaderMarkTask.class,
                EnvironmentMarkTask.class,
                FFP2MarkTask.class,
                FingerprintMarkTask.class,
                HonorPushMarkTask.class,
                HonorPushServiceMarkTask.class,
                HornMarkTask.class,
                HuaweiPushMarkTask.class,
                HuaweiPushServiceMarkTask.class,
                ImageMarkTask.class,
                JarvisMarkTask.class,
                LingxiMarkTask.class,
                LocateMarkTask.class,
                LoganMarkTask.class,
                MApiMarkTask.class,
                MBarMarkTask.class,
                MTGuardMarkTask.class,
                MTWebViewMarkTask.class,
                MapMarkTask.class,
                MasterKeyMarkTask.class,
                MedusaMarkTask.class,
                MeizuPushMarkTask.class,
                MetricxAPMInitMarkTask.class,
                MetricxAPMSetupMarkTask.class,
                MetricxCrashMarkTask.class,
                NetworkMarkTask.class,
                OneIdLifecycleMarkTask.class,
                OppoPushMarkTask.class,
                PassportMarkTask.class,
                PassportOAuthLoginMarkTask.class,
                PassportOneKeyLoginMarkTask.class,
                PikeDelayMarkTask.class,
                PikeMarkTask.class,
                PrivacyMarkTask.class,
                RobustAsyncMarkTask.class,
                RobustInitMarkTask.class,
                RouterMarkTask.class,
                SNTPMarkTask.class,
                SnifferMarkTask.class,
                StorageMarkTask.class,
                UUIDMarkTask.class,
                VivoPushMarkTask.class,
                XiaomiPushMarkTask.class
        );

        // DebugLauncher.register has an empty body, so this call changes nothing between adding
        // tasks and registering them.
        DebugLauncher.register();

        // This runs after addTasks has received every class above, so the full list is already in
        // place when register is called.
        MarkLauncher.register();
    }
}
