/*
 * React Native native module that lets JavaScript feed call-timing data to the remote debugger
 * panel. JavaScript call batches are added raw to a shared static queue. Native-call records are
 * decoded into module id, method id and timestamp and stored as call start times through MRTUtil,
 * where the panel's periodic task later pairs them with end times. Both entry points do nothing in
 * the online environment.
 */
package com.meituan.android.mrn.debug.websocket;

import com.facebook.newarch.react.uimanager.drawable.d_2;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.websocket.message.MRTUtil;
import com.meituan.android.mrn.debug.websocket.model.WebsocketMessage;
import com.meituan.android.mrn.utils.ConversionUtil;

import java.util.HashMap;
import java.util.List;

public class MRNDebuggerBridgeModule extends ReactContextBaseJavaModule {
    public MRNDebuggerBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // Name under which JavaScript reaches this module, so changing it breaks every JS caller.
        return "MRNDebuggerBridge";
    }

    @ReactMethod
    public void logJSFunctionCallInfos(ReadableArray args){
        // Null or empty batches are dropped, so the queue only receives arrays with at least one
        // entry.
        if(!Environments.isOnline(getReactApplicationContext()) && args != null && args.size() > 0){
            WebsocketMessage.blockingQueue.add(args);
        }
    }

    @ReactMethod
    public void logNativeCalls(String instanceId, ReadableArray args){
        // Start times are recorded only while the panel flag is stored as enabled; disabling the
        // panel also clears the stored times.
        if (Environments.isOnline(getReactApplicationContext())|| !MRNDebuggerPanelManager.isRNDebuggerEnabled()){
            return;
        }
        if(args!= null && args.size() > 0){
            List<Object> stringArgs = ConversionUtil.toList(args);
            HashMap<String, String> stringHashMap;
            int moduleId;
            int methodId;
            long timestamp;
            for(Object message : stringArgs){
                if(message != null){
                    Gson gson = new Gson();
                    // Each element is round-tripped through JSON so that whatever map type
                    // ConversionUtil produced becomes a HashMap of strings; moduleID, methodID and
                    // timestamp are then read by key, and a missing key gives null.
                    stringHashMap =  gson.fromJson(gson.toJson(message),new TypeToken<HashMap<String,String>>(){}.getType());
                    moduleId = (int)d_2.f(stringHashMap.get("moduleID"));
                    methodId = (int)d_2.f(stringHashMap.get("methodID"));
                    timestamp = d_2.f(stringHashMap.get("timestamp"));
                    // MRTUtil ignores the record when any of the three values is negative.
                    MRTUtil.appendCallStartTime(moduleId,methodId,timestamp);
                }
            }
        }
    }


}
