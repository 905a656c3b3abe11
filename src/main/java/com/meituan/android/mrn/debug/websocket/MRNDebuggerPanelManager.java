/*
 * Turns the remote debugger performance panel on and off and, while it is on, pushes a metrics
 * message over the JS debugger's WebSocket once a second. On enable, setRNDebuggerEnabled persists
 * the flag, finds the debugger WebSocket client by reflection on React Native fields, hands it to
 * the single SendDebugMessageRunnable and starts a single-thread scheduler. On disable it stops
 * the scheduler and clears the collected timings. All state is static and shared: the stored flag
 * is the one logNativeCalls checks, and debugContext holds the React context of the instance being
 * debugged.
 */
package com.meituan.android.mrn.debug.websocket;

import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.ReactCIPStorageCenter;
import com.facebook.react.devsupport.DevSupportManagerBase;
import com.facebook.react.devsupport.JSDebuggerWebSocketClient;
import com.facebook.react.devsupport.WebsocketJavaScriptExecutor;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.websocket.message.CPUParameter;
import com.meituan.android.mrn.debug.websocket.message.FPSParameter;
import com.meituan.android.mrn.debug.websocket.message.MRTParameter;
import com.meituan.android.mrn.debug.websocket.message.MemoryParameter;
import com.meituan.android.mrn.debug.websocket.model.WebsocketMessage;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.utils.MRNUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

/**
 * description: 远程调试面板管理类
 */
public final class MRNDebuggerPanelManager {
    /**
     * Storage key for the enabled flag; the methods below repeat the same string as a literal, so
     * both must change together.
     */
    public static final String STORE_KEY_MRN_DEBUGGER_PANEL = "mrn_remote_debugger_panel";
    /**
     * Null whenever the panel is off; sendMessage uses that null check to decide whether a new
     * scheduler must be created.
     */
    private static ScheduledExecutorService executorService;
    private static SendDebugMessageRunnable sendDebugMessageRunnable;
    /**
     * Created by the first setRNDebuggerEnabled call; until then isRNDebuggerEnabled reports
     * false.
     */
    private static CIPStorageCenter mStorageCenter;
    // 当前调试实例对应的 ReactContext
    public static ReactContext debugContext;

    private MRNDebuggerPanelManager() {
    }

    private static Field findField(String fieldName,Class<?> clazz) throws NoSuchFieldException{
        // Walks from the given class up the superclass chain, stopping before Object, and returns
        // the first declared field with a matching name. Fields declared in a parent class are
        // found too, and a subclass field shadows a parent field of the same name.
        for (Class<?> searchType = clazz; searchType != Object.class;searchType = searchType.getSuperclass()){
            for (Field field: searchType.getDeclaredFields()){
                if (fieldName.equals(field.getName()))
                    return field;
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found for class " + clazz);
    }

    private static Object getFieldValue(String fieldName,Object target){
        try{
            Field field = MRNDebuggerPanelManager.findField(fieldName,target.getClass());
            // Allows fields that are not public to be read.
            field.setAccessible(true);
            return field.get(target);
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, including a missing field or a null target, is printed and turned into
            // null, so callers must treat null as not available.
            return null;
        }
    }

    public static JSDebuggerWebSocketClient getJSDebuggerWebSocketClient(){
        try{
            IMRNScene scene = MRNUtils.getCurrentScene();
            if (scene == null) {
                return null;
            }
            // Assumes the dev support manager is a DevSupportManagerBase; if it is not, or any
            // link of the chain is null, the Throwable handler below returns null.
            final DevSupportManagerBase devSupportManager = (DevSupportManagerBase) scene.getReactRootView()
                    .getReactInstanceManager().getDevSupportManager();

            final Object executor = getFieldValue("executor",devSupportManager);
            // A null executor passes this cast, and the next getFieldValue call then fails on the
            // null target and returns null.
            final WebsocketJavaScriptExecutor javaScriptExecutor = (WebsocketJavaScriptExecutor) executor;
            JSDebuggerWebSocketClient jsDebuggerWebSocketClient = (JSDebuggerWebSocketClient) getFieldValue("mWebSocketClient",javaScriptExecutor);
            return jsDebuggerWebSocketClient;
        }catch (Throwable e){
            return null;
        }
    }

    public static WebSocket getWebSocket(JSDebuggerWebSocketClient jsDebuggerWebSocketClient) {
        if (jsDebuggerWebSocketClient == null) {
            return null;
        }
        try {
            return (WebSocket) getFieldValue("mWebSocket", jsDebuggerWebSocketClient);
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isRNDebuggerEnabled() {
        // Reports false before setRNDebuggerEnabled has created the storage center, whatever value
        // is already stored.
        return mStorageCenter != null ? mStorageCenter.getBoolean("mrn_remote_debugger_panel",false):false;
    }

    public static boolean isDebug(){
        // Debug means the APK is not the online build; sendMessage starts no timer otherwise.
        return !Environments.getApkOnline();
    }

    /**
     * The task is scheduled only when a new executor is created, and then runs every second from
     * now on until the panel is disabled.
     */
    private static void sendMessage() {
        if(!isDebug()){
            return;
        }
        if (executorService == null) {
            executorService = Jarvis.newSingleThreadScheduledExecutor("mrn_debugger_timer");
            executorService.scheduleAtFixedRate(sendDebugMessageRunnable, 0, 1, TimeUnit.SECONDS);
        }
    }

    public static void setDebugContext(String instanceId){
        if(TextUtils.isEmpty(instanceId)){
            return;
        }
        final MRNInstance instance = MRNInstanceManager.getInstance().getInstanceById(instanceId);
        if(instance != null){
            // Stores whatever React context the instance currently has, which may itself be null.
            debugContext = instance.getReactInstanceManager().getCurrentReactContext();
        }
    }

    public static void setRNDebuggerEnabled(boolean isEnable, ReactApplicationContext context,String instanceId) {
        if (mStorageCenter == null) {
            // The storage center is obtained once, from the first context passed in, and reused
            // for all later calls.
            mStorageCenter = ReactCIPStorageCenter.getRNCIPStorageCenter(context);
        }
        // The flag is persisted before either branch runs; logNativeCalls reads it on every call
        // to decide whether to record start times.
        mStorageCenter.setBoolean("mrn_remote_debugger_panel", isEnable);
        if(isEnable){
            // The debug context is set on every enable. An empty or unknown id keeps the earlier
            // context.
            if(sendDebugMessageRunnable == null){
                sendDebugMessageRunnable = SendDebugMessageRunnable.getInstance();
            }
            setDebugContext(instanceId);
            // Either lookup may return null here; the runnable then retries the client lookup on
            // each tick until a socket is found.
            JSDebuggerWebSocketClient jsDebuggerWebSocketClient = MRNDebuggerPanelManager.getJSDebuggerWebSocketClient();
            WebSocket webSocket = MRNDebuggerPanelManager.getWebSocket(jsDebuggerWebSocketClient);
            sendDebugMessageRunnable.setClientAndWebsocket(jsDebuggerWebSocketClient,webSocket);
            // Starts the timer only if none is running, so enabling twice still leaves a single
            // scheduler.
            sendMessage();
        }else{
            if(executorService != null){
                // shutdown schedules no further ticks, and nulling the field lets the next enable
                // create a fresh scheduler.
                executorService.shutdown();
                executorService = null;
            }
            if(sendDebugMessageRunnable != null){
                // Drops only the held client and socket; the runnable and its samplers are kept
                // and reused on the next enable.
                sendDebugMessageRunnable.clear();
            }
            // Discards unmatched start and end times so that stale records do not skew the average
            // after the panel is enabled again.
            MRTParameter.getInstance().clear();
            debugContext = null;
        }
    }

    /**
     * 向调试面板发送性能数据的任务
     */
    public static class SendDebugMessageRunnable implements Runnable {
        private WebSocket webSocket;
        private JSDebuggerWebSocketClient jsDebuggerWebSocketClient;
        private MemoryParameter memoryParam = new MemoryParameter();
        private CPUParameter cpuParam = new CPUParameter();
        /**
         * Null when no React context existed at construction; run creates it on a later tick once
         * a context is available.
         */
        private FPSParameter fpsParam;
        private MRTParameter mrtParam;

        private SendDebugMessageRunnable() {
            ReactContext reactContext = getReactContext();
            if(reactContext != null){
                fpsParam = new FPSParameter(reactContext);
            }
            mrtParam = MRTParameter.getInstance();
        }

        public static SendDebugMessageRunnable getInstance(){
            // Double-checked creation on the outer class's static field, so setRNDebuggerEnabled
            // and this method share one instance.
            if(sendDebugMessageRunnable == null){
                synchronized (SendDebugMessageRunnable.class){
                    if(sendDebugMessageRunnable == null){
                        sendDebugMessageRunnable = new SendDebugMessageRunnable();
                    }
                }
            }
            return sendDebugMessageRunnable;
        }

        public void clear() {
            webSocket = null;
            jsDebuggerWebSocketClient = null;
        }

        public ReactContext getReactContext(){
            // Any missing link in the scene, root view and instance manager chain ends the lookup
            // with null.
            IMRNScene currentScene = MRNUtils.getCurrentScene();
            if (currentScene == null) {
                return null;
            }
            ReactRootView reactRootView = currentScene.getReactRootView();
            if(reactRootView == null){
                return null;
            }
            ReactInstanceManager reactInstanceManager = reactRootView.getReactInstanceManager();
            return reactInstanceManager != null ? reactInstanceManager.getCurrentReactContext() : null;
        }

        @Override
        public void run() {
            // Every exception is swallowed because an exception escaping a scheduleAtFixedRate
            // task would cancel all later runs.
            try {
                // The socket is re-read from the client on every tick, so a socket the client
                // replaces is picked up.
                webSocket = getWebSocket(jsDebuggerWebSocketClient);
                if (webSocket == null) {
                    // Without a socket, the tick only refreshes the client and sends nothing; the
                    // next tick, one second later, tries again.
                    jsDebuggerWebSocketClient = getJSDebuggerWebSocketClient();
                    return;
                }
                if(fpsParam == null){
                    ReactContext context = getReactContext();
                    if(context != null){
                        fpsParam = new FPSParameter(context);
                    }
                }

                final WebsocketMessage message = new WebsocketMessage();
                message.mrnKey = "mrntest";
                WebsocketMessage.Argument argument = new WebsocketMessage.Argument();
                String frameRate =  fpsParam != null ? fpsParam.getValue() : "";
                // FPSParameter reports "ui,js", so "58,60" gives ui "58" and js "60"; an empty
                // string, when no FPS sampler exists, gives "0" for both.
                String[] splitFrameRate = frameRate.split(",");
                argument.ui = TextUtils.isEmpty(frameRate) || splitFrameRate.length <= 0 ? "0" : String.valueOf(splitFrameRate[0]);
                argument.js = TextUtils.isEmpty(frameRate) || splitFrameRate.length <= 1 ? "0" : String.valueOf(splitFrameRate[1]);
                argument.memory = memoryParam.getValue();
                argument.cpu = cpuParam.getValue();
                // Reading this consumes the paired start and end times, so each message covers
                // only pairs completed since the previous tick.
                argument.jsToNativeTime = mrtParam.getValue();
                message.argument = argument;
                webSocket.send(message.toString());
            } catch (Exception e) {
            }

        }

        public void setClientAndWebsocket(JSDebuggerWebSocketClient client,WebSocket webSocket){
            this.jsDebuggerWebSocketClient = client;
            // run overwrites this socket from the client on its next tick, so the client is the
            // value that counts.
            this.webSocket = webSocket;
        }
    }
}
