/*
 * Parses one interface method into reusable request metadata and turns each call's arguments into
 * a Request. The constructor reads the HTTP verb, the relative url and the form and streaming
 * flags from the method annotations. It then picks the body type, either the type argument of a
 * plain Call return or the response type of a matching call adapter, and resolves the response
 * converter for that type. toRequest walks the arguments with their parameter annotations, fills
 * path placeholders, the query and form strings, the headers and the body, and resolves the url
 * against the base url.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Streaming;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Reads one service method's annotations once and builds a Request from each call's arguments.
 */
final class ServiceMethod {
    private final Retrofit retrofit;
    private final Method method;
    private final Annotation[][] parameterAnnotations;
    private final Type[] parameterTypes;
    /**
     * Set by the verb annotation found last; it stays null when there is none, which the
     * constructor rejects.
     */
    private String httpMethod;
    private String relativeUrl = "";
    private boolean formEncoded;
    private boolean streaming;
    /**
     * Package-visible because Retrofit hands it to each HttpCall it creates for this method.
     */
    final Converter<ResponseBody, ?> responseConverter;
    private final CallAdapter<Object, ?> callAdapter;

    @SuppressWarnings("unchecked")
    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        this.parameterAnnotations = method.getParameterAnnotations();
        this.parameterTypes = method.getGenericParameterTypes();
        // If a method carries two verb annotations, the one that comes later in getAnnotations
        // order overwrites the earlier.
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
                setMethod("GET", ((GET) annotation).value());
            } else if (annotation instanceof POST) {
                setMethod("POST", ((POST) annotation).value());
            } else if (annotation instanceof PUT) {
                setMethod("PUT", ((PUT) annotation).value());
            } else if (annotation instanceof DELETE) {
                setMethod("DELETE", ((DELETE) annotation).value());
            } else if (annotation instanceof FormUrlEncoded) {
                formEncoded = true;
            } else if (annotation instanceof Streaming) {
                streaming = true;
            }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("HTTP method annotation is required on " + method);
        }
        Type returnType = method.getGenericReturnType();
        Type bodyType;
        // Call<T> is returned unadapted, so no adapter factory is needed for it; a raw Call
        // without a type argument goes to the adapter branch instead.
        if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == Call.class) {
            this.callAdapter = null;
            bodyType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        } else {
            this.callAdapter = (CallAdapter<Object, ?>) retrofit.callAdapter(returnType, method.getAnnotations());
            if (callAdapter == null) {
                throw new IllegalArgumentException("No call adapter for " + returnType + ": " + method);
            }
            bodyType = callAdapter.responseType();
        }
        // Resolving the converter here makes an unsupported body type fail on the method's first
        // invocation, not when the call runs.
        this.responseConverter = retrofit.responseBodyConverter(bodyType, method.getAnnotations());
    }

    /** The call as the method returns it: itself, or through the call adapter. */
    Object adapt(Call<Object> call) {
        return callAdapter == null ? call : callAdapter.adapt(call);
    }

    private void setMethod(String httpMethod, String value) {
        this.httpMethod = httpMethod;
        this.relativeUrl = value == null ? "" : value;
    }

    @SuppressWarnings("unchecked")
    Request toRequest(Object[] args) throws IOException {
        // Starts from the annotated relative url. A @Url argument replaces it whole, and each
        // @Path value is substituted into whatever url is current at that point in the argument
        // order.
        String url = relativeUrl;
        StringBuilder query = new StringBuilder();
        StringBuilder form = new StringBuilder();
        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        int count = args == null ? 0 : args.length;
        for (int i = 0; i < count; i++) {
            Object arg = args[i];
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    url = arg == null ? "" : String.valueOf(arg);
                } else if (annotation instanceof Path) {
                    // Every occurrence of the placeholder is replaced with the encoded value; for
                    // {id} with "a/b", the url gets a%2Fb.
                    url = url.replace("{" + ((Path) annotation).value() + "}", encode(string(arg, i, annotation)));
                } else if (annotation instanceof Query) {
                    if (arg != null) {
                        append(query, ((Query) annotation).value(), string(arg, i, annotation));
                    }
                } else if (annotation instanceof QueryMap) {
                    // Map entries with null values are skipped; keys and values go through
                    // String.valueOf, not through the string converter.
                    appendMap(query, (Map<String, Object>) arg);
                } else if (annotation instanceof Field) {
                    if (arg != null) {
                        append(form, ((Field) annotation).value(), string(arg, i, annotation));
                    }
                } else if (annotation instanceof FieldMap) {
                    appendMap(form, (Map<String, Object>) arg);
                } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.Header) {
                    if (arg != null) {
                        // header() replaces earlier values of the same name, so a later @Header
                        // parameter overrides an earlier one with that name.
                        builder.header(((com.sankuai.meituan.retrofit2.http.Header) annotation).value(), String.valueOf(arg));
                    }
                } else if (annotation instanceof HeaderMap) {
                    if (arg != null) {
                        for (Map.Entry<String, Object> entry : ((Map<String, Object>) arg).entrySet()) {
                            if (entry.getValue() != null) {
                                builder.header(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                    }
                } else if (annotation instanceof Body) {
                    if (arg == null) {
                        throw new IllegalArgumentException("Body parameter value must not be null.");
                    }
                    // The converter is looked up again on every call, using the parameter's
                    // declared generic type.
                    body = retrofit.<Object>requestBodyConverter(parameterTypes[i], parameterAnnotations[i], method.getAnnotations()).convert(arg);
                }
            }
        }
        String fullUrl = resolve(retrofit.baseUrl(), url);
        if (query.length() > 0) {
            // The query joins any query already in the url: ".../s?x=1" with q=2 gives
            // ".../s?x=1&q=2".
            fullUrl += (fullUrl.contains("?") ? "&" : "?") + query;
        }
        // A @FormUrlEncoded method or any @Field value produces a form body, which replaces a body
        // set through @Body. An annotated method with no fields still sends an empty form body.
        if (formEncoded || form.length() > 0) {
            body = RequestBodyBuilder.build(form.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded");
        }
        // POST and PUT always get a body, which is empty and has no content type if nothing else
        // set one; GET and DELETE keep a null body.
        if (body == null && ("POST".equals(httpMethod) || "PUT".equals(httpMethod))) {
            body = RequestBodyBuilder.build(new byte[0], null);
        }
        return builder.url(fullUrl).method(httpMethod).body(body).streaming(streaming).build();
    }

    private String string(Object arg, int index, Annotation annotation) {
        try {
            return retrofit.<Object>stringConverter(parameterTypes[index], parameterAnnotations[index]).convert(arg);
        } catch (IOException e) {
            // Converter IO failures become IllegalArgumentException naming the 1-based parameter
            // position.
            throw new IllegalArgumentException("Unable to convert " + annotation + " parameter " + (index + 1) + " to String", e);
        }
    }

    private static void appendMap(StringBuilder sb, Map<String, Object> map) {
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    append(sb, entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    private static void append(StringBuilder sb, String name, String value) {
        // The separator goes only between pairs, so the first pair gets no leading &.
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(encode(name)).append('=').append(encode(value));
    }

    private static String encode(String s) {
        try {
            // URLEncoder writes a space as +; replacing that gives %20, so "a b" becomes "a%20b".
            // A literal + is already %2B at this point, so it is not affected.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** An absolute url stays; "/x" is taken from the host root; "x" is appended to the base path. */
    static String resolve(String baseUrl, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.isEmpty()) {
            return baseUrl;
        }
        if (url.startsWith("/")) {
            int schemeEnd = baseUrl.indexOf("://");
            // The search for the first slash starts after "://", so it finds the start of the
            // path; when the base has no path, the whole base is used.
            int pathStart = baseUrl.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
            return (pathStart < 0 ? baseUrl : baseUrl.substring(0, pathStart)) + url;
        }
        return baseUrl.endsWith("/") ? baseUrl + url : baseUrl + "/" + url;
    }
}
