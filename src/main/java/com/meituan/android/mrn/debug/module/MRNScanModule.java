/*
 * Exposes one React method that scans the installed app's code on a background thread and reports
 * the native bridges it finds. It loads every class listed in the APK's dex file and constructs
 * each concrete NativeModule that is not a ViewManager by reflection, using made-up constructor
 * arguments. For each, it records the module name, the types of its constants and its @ReactMethod
 * signatures. It then reads the keys of JsHandlerFactory's private METHOD_CLASS_MAP as KNB bridge
 * names. Everything collects in a ScanResult, which Gson writes to NativeModules.json; the promise
 * is resolved only with a map from each module name to its methods' argument-type lists.
 */
package com.meituan.android.mrn.debug.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.JsHandler;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.view.ReactViewManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.soloader.SoLoaderHelper;
import com.sankuai.android.jarvis.Jarvis;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MRNScanModule extends ReactContextBaseJavaModule {

  /**
   * Base types used as filters when deciding which scanned classes count as native modules.
   */
  public static final Class NATIVE_MODULE_CLASS = NativeModule.class;
  public static final Class VIEW_MANAGER_CLASS = ViewManager.class;
  public static final Class KNB_BRIDGE_CLASS = JsHandler.class;

  /**
   * Shared by the scan thread for native-library setup, the dex path, Context constructor
   * arguments and the output file location.
   */
  private ReactApplicationContext mContext;

  public MRNScanModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    this.mContext = reactContext;
  }

  @com.facebook.react.bridge.ReactMethod
  public void scanNativeModule(final Promise promise) {
    // The scan runs on a new named thread, so the bridge call returns at once and the promise is
    // settled later from that thread.
    Jarvis.newThread(
        "mrn_scan_module",
        new Runnable() {
          @Override
          public void run() {
            ScanResult result = new ScanResult();
            WritableMap components = Arguments.createMap();
            DexFile dexFile = null;
            try {
              // Native-library loading is set up first because Class.forName below runs each
              // class's static initializer.
              SoLoaderHelper.init(mContext);
              // Opens the APK at the package code path so its entries can be enumerated as fully
              // qualified class names.
              dexFile = new DexFile(mContext.getPackageCodePath());
              FLog.n("[MainActivity@getClassName]", "getPackageCodePath(): " + mContext.getPackageCodePath());
              Enumeration<String> enumeration = dexFile.entries();
              if (enumeration == null) {
                Objects.toString(enumeration);
                promise.reject("-1", "enumeration is null");
              }
              while (enumeration.hasMoreElements()) {
                String name = enumeration.nextElement();
                try {
                  // A class that fails to load or initialize drops only this entry, through the
                  // catch at the end of the loop body.
                  Class<?> aClass = Class.forName(name);
                  // 满足 NativeModule， 不限制包名
                  if (NATIVE_MODULE_CLASS.isAssignableFrom(aClass)
                          && NATIVE_MODULE_CLASS != aClass
                          && !VIEW_MANAGER_CLASS.isAssignableFrom(aClass)
                          && VIEW_MANAGER_CLASS != aClass
                          && !Modifier.isAbstract(aClass.getModifiers())) {

                    // 反射 NativeModules 创建对象
                    String moduleName;
                    // Only concrete NativeModule types that are not ViewManagers reach here; if
                    // construction, getConstants or getName throws, the class is skipped and
                    // appears in neither the file nor the promise result.
                    ScanResult.ReactModule reactModule = new ScanResult.ReactModule();
                    try {

                      // 多构造函数情况下，
                      // 数组中的元素并不存在特定顺序，即没有任何顺序规则能保障getDeclaredConstructors()返回第几个构造函数什么样子
                      Constructor constructor = aClass.getDeclaredConstructors()[0];
                      // Needed so private or package-private constructors can also be invoked.
                      constructor.setAccessible(true);

                      // 初始化 constructor 的所有参数
                      Class<?>[] types = constructor.getParameterTypes();
                      // One argument per parameter, in declaration order: Context types get the
                      // React context, numeric primitives get 0, the resolver type gets a stub,
                      // interfaces get null, and any other class gets a no-argument instance,
                      // which throws and skips the module if there is none.
                      ArrayList<Object> params = new ArrayList<>();
                      for (Class<?> clazz : types) {
                        if (Context.class.isAssignableFrom(clazz)) {
                          params.add(mContext);
                        } else if (clazz == int.class
                                || clazz == float.class
                                || clazz == double.class
                                || clazz == short.class
                                || clazz == long.class) {
                          // A boxed Integer; reflection widens it when the parameter is long,
                          // float or double.
                          params.add(0);
                        } else if (clazz == com.facebook.react.uimanager.UIManagerModule.ViewManagerResolver.class) {
                          // Stub resolver that answers every lookup with a plain ReactViewManager
                          // and lists only "RCTView", just enough for construction to succeed.
                          params.add(
                                  new com.facebook.react.uimanager.UIManagerModule.ViewManagerResolver() {

                                        @Nullable
                                        @Override
                                        public ViewManager getViewManager(String viewManagerName) {
                                          return new ReactViewManager();
                                        }

                                        @Override
                                        public List<String> getViewManagerNames() {
                                          return Arrays.asList("RCTView");
                                        }
                                      });
                        } else {
                          if (clazz.isInterface()) {
                            params.add(null);
                          } else {
                            params.add(clazz.newInstance());
                          }
                        }
                      }
                      NativeModule nativeModule = (NativeModule) constructor.newInstance(params.toArray());
                      if (nativeModule instanceof BaseJavaModule) {
                        BaseJavaModule baseJavaModule = (BaseJavaModule) nativeModule;
                        // Only the name and the runtime simple type of each constant are kept, not
                        // the value: a String constant yields type "String", and a null value
                        // yields "null".
                        Map<String, Object> constants = baseJavaModule.getConstants();
                        if (constants != null) {
                          for (String constant : constants.keySet()) {
                            JsonObject object = new JsonObject();
                            object.addProperty("name", constant);
                            object.addProperty(
                                    "type",
                                    (constants.get(constant) == null)
                                            ? "null"
                                            : constants.get(constant).getClass().getSimpleName());
                            reactModule.constants.add(object);
                          }
                        }
                      }
                      moduleName = nativeModule.getName();
                    } catch (Throwable t) {
                      String stackTrack = Log.getStackTraceString(t);
                      continue;
                    }
                    reactModule.moduleName = moduleName;

                    // 方法注册组装
                    ArrayList<ScanResult.ReactMethod> reactMethods = new ArrayList<>();
                    // getDeclaredMethods returns only the methods declared on this class, so
                    // @ReactMethod methods inherited from a superclass are not listed.
                    Method[] methods = aClass.getDeclaredMethods();
                    WritableArray array = Arguments.createArray();
                    for (Method method : methods) {
                      com.facebook.react.bridge.ReactMethod annotation =
                              method.getAnnotation(com.facebook.react.bridge.ReactMethod.class);
                      if (annotation != null) {
                        ScanResult.ReactMethod reactMethod = new ScanResult.ReactMethod();

                        reactMethod.name = method.getName();
                        reactMethod.result = method.getReturnType().getSimpleName();
                        // A method counts as async unless its annotation marks it as blocking
                        // synchronous.
                        reactMethod.async = !annotation.isBlockingSynchronousMethod();

                        // 各参数类型的简单类名
                        ArrayList<String> argList = new ArrayList<>();
                        for (Class<?> clazz : method.getParameterTypes()) {
                          argList.add(clazz.getSimpleName());
                        }
                        // The promise map holds the list's toString form, e.g. "[String, Promise]"
                        // for a method taking a String and a Promise. A repeated module name
                        // replaces the earlier entry in this map, while the ScanResult list keeps
                        // both records.
                        array.pushString(argList.toString());
                        reactMethod.arguments = argList;
                        reactMethods.add(reactMethod);
                      }
                    }
                    reactModule.methods = reactMethods;
                    components.putArray(moduleName, array);

                    result.addReactModule(reactModule);
                  }
                } catch (Throwable t) {
                  String stackTrack = Log.getStackTraceString(t);
                }
              }

              // 读取静态字段，确保 JsHandlerFactory 已初始化
              int factoryFlag = JsHandlerFactory.flag;
              // 反射JsHandlerFactory
              Field methodClassMap = JsHandlerFactory.class.getDeclaredField("METHOD_CLASS_MAP");
              methodClassMap.setAccessible(true);
              // get(null) reads the static map; only its keys are recorded, each as one KNB bridge
              // name.
              Set<String> keys = ((HashMap<String, Class<JsHandler>>) methodClassMap.get(null)).keySet();
              for (String knbBridgeKey : keys) {
                ScanResult.KNBBridge knbBridge = new ScanResult.KNBBridge();
                knbBridge.name = knbBridgeKey;
                result.addKnbBridge(knbBridge);
              }

            } catch (Throwable t) {
              // Any failure in dex reading or the KNB reflection ends the scan early; execution
              // still falls through to resolve the promise and write whatever was collected.
              String stackTrack = Log.getStackTraceString(t);
            } finally {
              // Runs on both the success and failure paths, so the dex file is always released.
              if (dexFile != null) {
                try {
                  dexFile.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
            promise.resolve(components);
            // Gson serializes the public fields and omits null ones by default, so metadata fields
            // that stay unset here are left out of the JSON.
            String json = new Gson().toJson(result);
            FLog.n("Raphael", "[MRNScanModule@scanNativeModule]:" + json);
            FileWriter fileWriter = null;
            try {
              // The path comes from the storage center under "mrn_default"; opening the writer
              // with append set to false replaces the previous report on each run.
              File file = CIPStorageCenter.requestExternalFilePath(mContext, "mrn_default", "NativeModules.json");
              String filePath = file.getAbsolutePath();
              FLog.n("Raphael", "[MRNScanModule@scanNativeModule] fileName: " + filePath);
              fileWriter = new FileWriter(filePath,false);
              fileWriter.write(json);
            } catch (IOException e) {
              e.printStackTrace();
            } finally {
              if (fileWriter != null) {
                try {
                  fileWriter.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }).start();
  }

  @Override
  public String getName() {
    return "MRNScan";
  }

  /**
   * Report serialized to JSON. The constructor creates the "RN" and "KNB" lists, so the add
   * methods can look them up without a null check.
   */
  public static class ScanResult {
    public String platform;
    public String componentName;
    public String componentVersion;
    public String git;
    public String branch;
    public String commit;
    public String scanToolVersion;

    public String buildId;

    public HashMap<String, ArrayList<Bridge>> bridges = new HashMap<>();

    public ScanResult() {
      bridges.put("RN", new ArrayList<Bridge>());
      bridges.put("KNB", new ArrayList<Bridge>());
    }

    public void addKnbBridge(KNBBridge knbBridge) {
      bridges.get("KNB").add(knbBridge);
    }

    public void addReactModule(ReactModule reactModule) {
      bridges.get("RN").add(reactModule);
    }

    public interface Bridge {}

    public static class KNBBridge implements Bridge {
      public String name;

      /**
       * Equality, like hashCode, is based on the bridge name alone.
       */
      @Override
      public boolean equals(Object obj) {
        if (obj instanceof KNBBridge) {
          return TextUtils.equals(((KNBBridge) obj).name, name);
        }
        return false;
      }

      @Override
      public int hashCode() {
        return name.hashCode();
      }

      @Override
      public String toString() {
        return new Gson().toJson(this);
      }
    }

    public static class ReactModule implements Bridge {
      public String moduleName;
      public ArrayList<ReactMethod> methods;

      public ArrayList<String> biz = new ArrayList<>();

      /**
       * Filled with one {name, type} object per module constant during the scan.
       */
      public JsonArray constants = new JsonArray();

      /**
       * Two module records are equal when their module names match, regardless of their methods or
       * constants.
       */
      @Override
      public boolean equals(Object obj) {
        if (obj instanceof ReactModule) {
          return TextUtils.equals(((ReactModule) obj).moduleName, moduleName);
        }
        return false;
      }

      @Override
      public int hashCode() {
        return moduleName.hashCode();
      }

      @Override
      public String toString() {
        return new Gson().toJson(this);
      }
    }

    public static class ReactMethod {

      public ArrayList<String> arguments;
      public String name;
      /**
       * Simple name of the Java return type, e.g. "void" for a Promise-based method.
       */
      public String result;
      public boolean async = false;

      @Override
      public String toString() {
        return new Gson().toJson(this);
      }
    }

    @Override
    public String toString() {
      return new Gson().toJson(this);
    }
  }
}
