/*
 * Estimates whether UDP works on the current network by repeatedly running a TCP probe and a UDP
 * probe and comparing their loss rates. The targets are the first load-balanced server of each
 * kind. start must run first: it loads the native library, opens storage, picks targets, starts a
 * self-rescheduling loop and registers a connectivity receiver. Each round pairs the two native
 * results, stores each one under a key built from the local IP and the probe type, and reports a
 * metric. isUdpReachable reads those stored results and ignores stale ones.
 */
package com.meituan.mquic.base.probe;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.dianping.nvlbservice.LoadBalanceManager;
import com.dianping.nvlbservice.ServerNode;
import com.dianping.nvlbservice.ServerType;
import com.facebook.debug.holder.a_2;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.mquic.base.util.NetworkUtils2;
import dianping.com.nvlinker.AppContextHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

public final class ProbeStatusProvider {

    private static volatile ProbeStatusProvider instance;

    /**
     * Assigned in start only after the native library has loaded; the code that reads or writes it
     * runs only once start has marked the provider started.
     */
    private static CIPStorageCenter storage;

    private int tcpPort = 443;
    private int udpPort = 443;

    private String tcpIp;
    private String udpIp;

    /**
     * Prefix of every storage key, refreshed in start, on connectivity change and on return to the
     * foreground, so results saved on one network are not read back on another.
     */
    String localIp;

    /**
     * Set when start passes its checks, and cleared again if the library load fails so that a
     * later start can retry.
     */
    private AtomicBoolean started = new AtomicBoolean();
    private Context context;
    private Subscription subscription;
    private final LoadBalanceManager nvlbManager = LoadBalanceManager.getInstance();
    /**
     * Written only by tasks on the probe executor; while it is true, probe rounds return without
     * probing.
     */
    private boolean inBackground;
    /**
     * Volatile because start sets it and the receiver's onReceive clears it, possibly on another
     * thread.
     */
    volatile boolean reconnectPending;

    /**
     * The first caller's context supplies the application context; contexts passed in later calls
     * are ignored.
     */
    public static ProbeStatusProvider getInstance(Context context) {

        if (instance == null) {
            synchronized (ProbeStatusProvider.class) {
                if (instance == null) {
                    instance = new ProbeStatusProvider(context);
                }
            }
        }
        return instance;
    }

    private ProbeStatusProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order. It
     * returns null if there is none or if enumeration throws.
     */
    final String getLocalIp() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            NetworkInterface networkInterface;
            InetAddress address;
            Enumeration<InetAddress> enumerationAddress;
            while (enumeration.hasMoreElements()) {
                networkInterface = enumeration.nextElement();
                enumerationAddress = networkInterface.getInetAddresses();
                while (enumerationAddress.hasMoreElements()) {
                    address = enumerationAddress.nextElement();
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the stored JSON only if its time field is younger than storeExpiryTime. With the
     * default 86,400,000 ms, a result saved 25 hours ago gives null. Missing, unparsable or
     * undated entries throw JSONException and also give null.
     */
    private JSONObject readResult(String key) {
        try {
            JSONObject jsonObject = new JSONObject(storage.getString(key, ""));
            long time = jsonObject.getLong("time");
            long curTime = System.currentTimeMillis();
            if (curTime - time < ProbeConfig.getInstance().storeExpiryTime) {
                return jsonObject;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Each pass reads loopTimeInterval afresh, so a config update takes effect from the next
     * cycle. Only the first pass runs on the caller's thread; later passes run on the executor.
     */
    private void startLoop() {
        startProbe();
        ProbeExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                startLoop();
            }
        }, ProbeConfig.getInstance().loopTimeInterval);
    }

    /**
     * startProbe reads the target fields when its task runs, so the next round uses this address.
     */
    public final void updateTcpIp(String ip, int port) {
        a_2.c("ProbeStatusProvider", "updateTcpIp, ip:" + ip + " port:" + port);
        tcpIp = ip;
        tcpPort = port;
    }

    public final void updateUdpIp(String ip, int port) {
        a_2.c("ProbeStatusProvider", "updateUdpIp, ip:" + ip + " port:" + port);
        udpIp = ip;
        udpPort = port;
    }

    public final void start() {
        // compareAndSet lets only one caller get past this check; the other callers, and any call
        // made while UDP probing is disabled, return here.
        if (!ProbeConfig.getInstance().enableUdpProbe || !this.started.compareAndSet(false, true)) {
            return;
        }

        localIp = this.getLocalIp();

        // Times the native library load and reports either success with the cost in ms or failure
        // with the error text.
        try {
            long time = SystemClock.elapsedRealtime();
            System.loadLibrary("mquic");
            long cost = SystemClock.elapsedRealtime() - time;
            if (AppContextHolder.getMonitor() != null) {
                AppContextHolder.getMonitor().pv4(0L, "mquic_load2", 0, 5, 200, 10, 10, (int) cost, "", "", 100);
            }
        } catch (Throwable e) {
            a_2.c("ProbeStatusProvider", "loadLibrary Exception: " + e);
            // Keeps isProbeEnabled false so that the public entry points stay inert after a failed
            // load.
            this.started.set(false);
            if (AppContextHolder.getMonitor() != null) {
                AppContextHolder.getMonitor().pv4(0L, "mquic_load2", 0, 5, -200, 10, 10, 0, "", e.toString(), 100);
            }
            return;
        }

        NetworkUtils2.init(this.context);
        // Storage must exist before the loop starts, because every round saves its results here.
        storage = CIPStorageCenter.instance(context, "probe");

        // If a node list is empty, that target keeps its earlier value (null unless an update
        // method set it). startProbe then skips rounds until the target is supplied.
        ArrayList<ServerNode> sharkServerNodes = (ArrayList<ServerNode>) nvlbManager.getServerNodes(ServerType.SHARK);
        if (!sharkServerNodes.isEmpty()) {
            ServerNode sharkServerNode = sharkServerNodes.get(0);
            InetSocketAddress tcpInetSocketAddress = (InetSocketAddress) sharkServerNode.getAddress();
            tcpIp = tcpInetSocketAddress.getAddress().getHostAddress();
            tcpPort = tcpInetSocketAddress.getPort();
        }

        ArrayList<ServerNode> mqueServerNodes = (ArrayList<ServerNode>) nvlbManager.getServerNodes(ServerType.QUIC);
        if (!mqueServerNodes.isEmpty()) {
            ServerNode mqueServerNode = mqueServerNodes.get(0);
            InetSocketAddress udpInetSocketAddress = (InetSocketAddress) mqueServerNode.getAddress();
            udpIp = udpInetSocketAddress.getAddress().getHostAddress();
            udpPort = udpInetSocketAddress.getPort();
        }

        a_2.c("ProbeStatusProvider", "init, curTcpIp: " + tcpIp + " curTcpPort: " + tcpPort + " curUdpIp："
                + udpIp + " curUdpPort：" + udpPort);
        // The loop starts before the receiver is registered, so the first round does not wait for
        // a broadcast.
        this.startLoop();
        final Context appContext = this.context;
        // The receiver ignores the first broadcast it gets after registration.
        this.reconnectPending = true;
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(new ConnectivityReceiver(this), intentFilter);
    }

    /**
     * Returns true when probing or tunneling is off, false when either stored result for the
     * current local IP is missing or expired, and otherwise whether UDP loss minus TCP loss is at
     * most maxLossDiff. For example, 0.5 - 0.05 = 0.45, which exceeds the default 0.4 and gives
     * false. Malformed loss values fall through to true.
     */
    public final boolean isUdpReachable() {
        if (!isProbeEnabled()) {
            return true;
        }

        if (!ProbeConfig.getInstance().enableTunnel) {
            return true;
        }

        // The keys match saveResult: the local IP, a dash, then probe type 2 for TCP or 1 for UDP.
        JSONObject tcpResult = readResult(localIp + "-2");
        JSONObject udpResult = readResult(localIp + "-1");

        if (tcpResult == null || udpResult == null) {
            a_2.c("ProbeStatusProvider", "isUdpOk: false localIp: " + localIp + " because: tcpResult: " + (tcpResult == null) + " udpResult: " + (udpResult == null));
            return false;
        }

        try {
            double lossDiff = udpResult.getDouble("loss_rate") - tcpResult.getDouble("loss_rate");
            boolean isUdpOk = lossDiff <= ProbeConfig.getInstance().maxLossDiff;

            a_2.c("ProbeStatusProvider", "isUdpOk: " + isUdpOk + " localIp: " + localIp + " lossDiff: " + lossDiff);
            return isUdpOk;
        } catch (JSONException e) {
        }

        return true;
    }

    /**
     * Overwrites the previous entry for the same local IP and probe type and stamps it with
     * wall-clock time, which readResult uses for expiry; JSON errors are dropped.
     */
    static void saveResult(final ProbeStatusProvider provider, final ProbeResult result) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("probe_type", result.probe_type);
            jsonObject.put("rtt", result.rtt);
            jsonObject.put("loss_rate", result.loss_rate);
            jsonObject.put("time", System.currentTimeMillis());

            storage.setString(provider.localIp + "-" + result.probe_type, jsonObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Runs on the probe executor so that the flag change is ordered with pending probe tasks.
     * Returning to the foreground refreshes the local IP and probes at once. Going to the
     * background cancels the round in flight, so its results are never saved.
     */
    public final void setBackgroundMode(final boolean background) {
        if (!isProbeEnabled()) {
            return;
        }

        ProbeExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                inBackground = background;
                if (!background) {
                    localIp = getLocalIp();
                    startProbe();
                } else if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    a_2.c("ProbeStatusProvider", "setBackgroundMode, unsubscribe");
                }
            }
        });
    }

    /**
     * Posts one probe round to the executor. The round does nothing while either target is unknown
     * or the app is in the background.
     */
    public final void startProbe() {
        if (!isProbeEnabled()) {
            return;
        }

        final ProbeStatusProvider self = this;
        ProbeExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                a_2.c("ProbeStatusProvider", "startProbe, curTcpIp: " + tcpIp + " curUdpIp: " + udpIp + " isBackground："
                        + inBackground + " localIp：" + localIp);

                if (tcpIp == null || udpIp == null || inBackground) {
                    return;
                }

                // Probe type 2 is TCP, 1 is UDP.
                ProbeParams tcpProbeParams = buildProbeParams(self, 2, tcpIp, tcpPort);
                ProbeParams udpProbeParams = buildProbeParams(self, 1, udpIp, udpPort);

                // Each native task starts only when zip subscribes to its Observable.
                Observable<ProbeResult> tcpObservable = ProbeEngine.startProbeTask(tcpProbeParams);
                Observable<ProbeResult> udpObservable = ProbeEngine.startProbeTask(udpProbeParams);

                // Cancels an unfinished earlier round so that only the latest round's results get
                // stored.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    a_2.c("ProbeStatusProvider", "startProbe, unsubscribe");
                    subscription.unsubscribe();
                }

                // zip pairs the first TCP result with the first UDP result, so saving and
                // reporting wait until both arrive.
                subscription = Observable.zip(tcpObservable, udpObservable, new Func2<ProbeResult, ProbeResult, Void>() {
                    @Override
                    public Void call(ProbeResult result1, ProbeResult result2) {
                        a_2.c("ProbeStatusProvider", "startProbe result1: " + result1 + "startProbe result2: " + result2);

                        saveResult(self, result1);
                        saveResult(self, result2);

                        // Same rule as isUdpReachable: a UDP loss of 0.3 against a TCP loss of 0.1
                        // gives 0.2, which is within the default 0.4 and reports 200; otherwise
                        // the round reports -200.
                        double lossDiff = result2.loss_rate - result1.loss_rate;
                        int success = (lossDiff <= ProbeConfig.getInstance().maxLossDiff) ? 200 : -200;
                        if (AppContextHolder.getMonitor() != null) {
                            AppContextHolder.getMonitor().pv4(0L, "udp_reachable_rate", 0, 1, success, ProbeConfig.getInstance().taskCount, 0, (int) result2.rtt, "", "");
                        }
                        return null;
                    }
                }).subscribe();
            }
        });
    }

    /**
     * Takes count, interval and timeout from the current ProbeConfig and casts interval and
     * timeout from long to int.
     */
    static ProbeParams buildProbeParams(ProbeStatusProvider provider, int type, String ip, int port) {
        ProbeConfig config = ProbeConfig.getInstance();
        ProbeParams probeParams = new ProbeParams();
        probeParams.type = type;
        probeParams.ip = ip;
        probeParams.count = config.taskCount;
        probeParams.interval = (int) config.taskTimeInterval;
        probeParams.timeout = (int) config.taskTimeout;
        probeParams.port = port;

        return probeParams;
    }

    /**
     * True only when configuration allows UDP probing and start has succeeded; the public entry
     * points return early otherwise.
     */
    private boolean isProbeEnabled() {
        return ProbeConfig.getInstance().enableUdpProbe && this.started.get();
    }

    /**
     * Unlike isProbeEnabled, this ignores whether start has run.
     */
    public final boolean isTunnelEnabled() {
        return ProbeConfig.getInstance().enableUdpProbe && ProbeConfig.getInstance().enableTunnel;
    }
}
