/*
 * Converts Gson JsonElement parameters into Java values. At class load, the constructor of the
 * single instance scans this class's own methods for RecceBridgeParamType. For each class listed
 * in an annotation, it records the converter method to use, and getMethodCache exposes that map
 * keyed by target class. The converters other than getAsJsonElement turn a Java null into an empty
 * or zero value, and all of them wrap conversion failures in a RuntimeException that names the
 * parameter.
 */
package com.meituan.android.recce.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

public final class BridgeParamConverter {

    private static volatile BridgeParamConverter instance = new BridgeParamConverter();

    public static java.util.Map<Class<?>, Method> getMethodCache() {
        return instance.methodCache;
    }

    /**
     * Synchronized map from target class to converter method. It is declared after getMethodCache
     * but is an instance field, so it is initialised before the constructor body fills it.
     */
    private final java.util.Map<Class<?>, Method> methodCache = java.util.Collections.synchronizedMap(new java.util.HashMap<Class<?>, Method>());

    private BridgeParamConverter() {
        // Each class in a typeList becomes a key, so int and Integer both map to getAsInt; methods
        // without the annotation, such as getMethodCache, are skipped.
        for (Method method : BridgeParamConverter.class.getDeclaredMethods()) {
            RecceBridgeParamType annotation = method.getAnnotation(RecceBridgeParamType.class);
            if (annotation != null) {
                for (Class<?> typeClazz : annotation.typeList()) {
                    methodCache.put(typeClazz, method);
                }
            }
        }
    }

    @RecceBridgeParamType(typeList = {JsonElement.class})
    public static JsonElement getAsJsonElement(JsonElement param) {
        return param;
    }

    @RecceBridgeParamType(typeList = {JsonObject.class})
    public static JsonObject getAsJsonObject(JsonElement param) {
        try {
            JsonObject result;
            // A null becomes an empty object. A JSON primitive is treated as encoded JSON text and
            // parsed, so the string "{\"a\":1}" yields an object with a = 1. Anything else must
            // already be an object.
            if (param == null) {
                result = new JsonObject();
            } else if (param instanceof JsonPrimitive) {
                result = new JsonParser().parse(param.getAsString()).getAsJsonObject();
            } else {
                result = param.getAsJsonObject();
            }
            return result;
        } catch (Exception e) {
            // Parse errors, non-object results and JsonNull all end here, with the original
            // exception kept as the cause.
            throw new RuntimeException("can't convert param " + param + " to JsonObject", e);
        }
    }

    @RecceBridgeParamType(typeList = {JsonArray.class})
    public static JsonArray getAsJsonArray(JsonElement param) {
        try {
            JsonArray result;
            // Same rules as getAsJsonObject: null gives an empty array, and a primitive such as
            // the string "[1,2]" is parsed into a two-element array.
            if (param == null) {
                result = new JsonArray();
            } else if (param instanceof JsonPrimitive) {
                result = new JsonParser().parse(param.getAsString()).getAsJsonArray();
            } else {
                result = param.getAsJsonArray();
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to JsonArray", e);
        }
    }

    @RecceBridgeParamType(typeList = {double.class, Double.class})
    public static double getAsDouble(JsonElement param) {
        double result = 0.0;
        if (param == null) {
            return result;
        }
        try {
            return param.getAsDouble();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to double", e);
        }
    }

    @RecceBridgeParamType(typeList = {float.class, Float.class})
    public static float getAsFloat(JsonElement param) {
        float result = 0.0F;
        if (param == null) {
            return result;
        }
        try {
            return param.getAsFloat();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to float", e);
        }
    }

    @RecceBridgeParamType(typeList = {byte.class, Byte.class})
    public static byte getAsByte(JsonElement param) {
        byte result = 0;
        if (param == null) {
            return result;
        }
        try {
            // For a numeric primitive Gson narrows with byteValue, so 300 comes back as 44 instead
            // of failing.
            return param.getAsByte();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to byte", e);
        }
    }

    @RecceBridgeParamType(typeList = {boolean.class, Boolean.class})
    public static boolean getAsBoolean(JsonElement param) {
        boolean result = false;
        if (param == null) {
            return result;
        }
        try {
            // Gson reads a non-boolean primitive through its string form, so the string "TRUE"
            // gives true while the number 1 gives false.
            return param.getAsBoolean();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to boolean", e);
        }
    }

    @RecceBridgeParamType(typeList = {char.class, Character.class})
    public static char getAsCharacter(JsonElement param) {
        char result = '\0';
        if (param == null) {
            return result;
        }
        try {
            return param.getAsCharacter();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to char", e);
        }
    }

    @RecceBridgeParamType(typeList = {BigDecimal.class})
    public static BigDecimal getAsBigDecimal(JsonElement param) {
        try {
            BigDecimal result;
            // A null gives BigDecimal zero rather than null.
            if (param == null) {
                result = new BigDecimal(0);
            } else {
                result = param.getAsBigDecimal();
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to BigDecimal", e);
        }
    }

    @RecceBridgeParamType(typeList = {BigInteger.class})
    public static BigInteger getAsBigInteger(JsonElement param) {
        try {
            BigInteger result;
            if (param == null) {
                result = new BigInteger("0");
            } else {
                result = param.getAsBigInteger();
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to BigInteger", e);
        }
    }

    @RecceBridgeParamType(typeList = {short.class, Short.class})
    public static short getAsShort(JsonElement param) {
        short result = 0;
        if (param == null) {
            return result;
        }
        try {
            // Numeric primitives outside the short range are narrowed by Gson, e.g. 70000 becomes
            // 4464.
            return param.getAsShort();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to short", e);
        }
    }

    @RecceBridgeParamType(typeList = {int.class, Integer.class})
    public static int getAsInt(JsonElement param) {
        int result = 0;
        if (param == null) {
            return result;
        }
        try {
            // A string primitive such as "12" is parsed to 12, and Gson truncates a fractional
            // number, so 3.9 gives 3.
            return param.getAsInt();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to int", e);
        }
    }

    @RecceBridgeParamType(typeList = {long.class, Long.class})
    public static long getAsLong(JsonElement param) {
        long result = 0L;
        if (param == null) {
            return result;
        }
        try {
            return param.getAsLong();
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to long", e);
        }
    }

    @RecceBridgeParamType(typeList = {String.class})
    public static String getAsString(JsonElement param) {
        try {
            // A null gives the empty string. A primitive yields its raw text, so the string "hi"
            // comes back without quotes. Objects, arrays and JsonNull are serialised, giving
            // "{\"a\":1}" for an object or "null" for JsonNull.
            if (param == null) {
                return "";
            } else if (param instanceof JsonPrimitive) {
                return param.getAsString();
            } else {
                return param.toString();
            }
        } catch (Exception e) {
            throw new RuntimeException("can't convert param " + param + " to String", e);
        }
    }
}
