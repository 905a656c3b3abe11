/*
 * Holds the shared configuration for service clients and builds dynamic proxies for them. Each
 * proxied method call finds or creates the ServiceMethod for that method and has it build a
 * Request from the arguments. That request is wrapped in an HttpCall with the method's response
 * converter and returned either as is or through a call adapter. The adapter and converter lookups
 * walk their factory lists in order and take the first non-null answer. The builder picks a
 * default call factory when none is given.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Turns an annotated service interface into calls: each method becomes a Request that runs
 * through the interceptors and then the call factory, and its body is converted by the first
 * converter factory that accepts the type.
 */
public final class Retrofit {
    private final String baseUrl;
    private final RawCall.Factory callFactory;
    private final List<Converter.Factory> converterFactories;
    private final List<Interceptor> interceptors;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final Executor callbackExecutor;
    private final EventSource.Factory eventSourceFactory;
    private final String from;
    /**
     * Parsed methods are kept here, so each method's annotations are read once and reused by every
     * proxy this instance creates.
     */
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    Retrofit(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.callFactory = builder.callFactory;
        // Built-in types (ResponseBody, String, Void) pass through before any added factory.
        List<Converter.Factory> factories = new ArrayList<>();
        factories.add(new BuiltInConverters());
        factories.addAll(builder.converterFactories);
        this.converterFactories = Collections.unmodifiableList(factories);
        // The builder's lists are copied, so adding to the builder after build leaves this
        // instance unchanged.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(builder.callAdapterFactories));
        this.callbackExecutor = builder.callbackExecutor;
        this.eventSourceFactory = builder.eventSourceFactory;
        this.from = builder.from;
    }

    public final String baseUrl() {
        return baseUrl;
    }

    public final RawCall.Factory callFactory() {
        return callFactory;
    }

    public final List<Interceptor> interceptors() {
        return interceptors;
    }

    public final List<Converter.Factory> converterFactories() {
        return converterFactories;
    }

    public final Executor callbackExecutor() {
        return callbackExecutor;
    }

    public final String from() {
        return from;
    }

    @SuppressWarnings("unchecked")
    public final <T> T create(final Class<T> service) {
        // Only interfaces can be proxied, so a class is rejected before any proxy is attempted.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods declared by Object, such as toString and equals, run on the handler
                // object itself and never become HTTP calls.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // The first call of a method parses its annotations; later calls reuse the cached
                // ServiceMethod.
                ServiceMethod serviceMethod = serviceMethods.get(method);
                if (serviceMethod == null) {
                    serviceMethod = new ServiceMethod(Retrofit.this, method);
                    serviceMethods.put(method, serviceMethod);
                }
                // The request is built when the proxy method is invoked, so argument errors such
                // as a null @Body are thrown from that invocation, not when the call runs.
                return serviceMethod.adapt(new HttpCall<Object>(Retrofit.this, serviceMethod.toRequest(args), serviceMethod.responseConverter));
            }
        });
    }

    /** A call for a ready request whose body is handed back unconverted. */
    public final Call<ResponseBody> newCall(Request request) {
        // ServiceMethod is skipped entirely: no annotations are read and the request is used
        // exactly as given.
        return new HttpCall<>(this, request, null);
    }

    public final EventSource newEventSource(Request request, EventSourceListener listener) {
        // Event streams need a factory set on the builder; without one this throws instead of
        // falling back to anything.
        if (eventSourceFactory == null) {
            throw new IllegalStateException("eventSourceFactory == null");
        }
        return eventSourceFactory.newEventSource(request, listener);
    }

    /** The adapter for a service method's return type; null for a plain Call. */
    public final CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        // Factories are asked in the order they were added, so an earlier factory shadows later
        // ones for the same return type.
        for (CallAdapter.Factory factory : callAdapterFactories) {
            CallAdapter<?, ?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        // A type no factory accepts fails here with IllegalArgumentException, which surfaces when
        // ServiceMethod parses the method.
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    public final <T> Converter<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate RequestBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    public final <T> Converter<T, String> stringConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<?, String> converter = factory.stringConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<T, String>) converter;
            }
        }
        // When no factory converts the type, String.valueOf is used, so an Integer 5 becomes "5".
        return new Converter<T, String>() {
            @Override
            public String convert(T value) {
                return String.valueOf(value);
            }
        };
    }

    public static final class Builder {
        private String baseUrl;
        private RawCall.Factory callFactory;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private Executor callbackExecutor;
        private EventSource.Factory eventSourceFactory;
        private String from;

        public final Builder baseUrl(String baseUrl) {
            // Null is rejected at once; any other value is stored as given, and build only checks
            // that one was set.
            if (baseUrl == null) {
                throw new NullPointerException("baseUrl == null");
            }
            this.baseUrl = baseUrl;
            return this;
        }

        public final Builder callFactory(RawCall.Factory factory) {
            this.callFactory = factory;
            return this;
        }

        /** A factory by name ("oknv", "defaultokhttp", "nvnetwork", "defaultnvnetwork"...). */
        public final Builder callFactory(String name) {
            // The registry lookup happens here, when the builder method is called, not in build.
            this.callFactory = CallFactoryRegistry.get(name);
            return this;
        }

        public final Builder addConverterFactory(Converter.Factory factory) {
            // Null is rejected immediately; the order of the add calls is the order in which
            // factories are asked.
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            converterFactories.add(factory);
            return this;
        }

        public final Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            callAdapterFactories.add(factory);
            return this;
        }

        public final Builder addInterceptor(Interceptor interceptor) {
            if (interceptor == null) {
                throw new NullPointerException("interceptor == null");
            }
            interceptors.add(interceptor);
            return this;
        }

        public final Builder addInterceptors(List<? extends Interceptor> list) {
            // A null list is ignored, but a null element throws from addInterceptor after the
            // elements before it were already added.
            if (list != null) {
                for (Interceptor interceptor : list) {
                    addInterceptor(interceptor);
                }
            }
            return this;
        }

        public final Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public final Builder eventSourceFactory(EventSource.Factory factory) {
            this.eventSourceFactory = factory;
            return this;
        }

        /** Names the caller, for logs. */
        public final Builder from(String from) {
            this.from = from;
            return this;
        }

        public final Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            // A missing call factory falls back to the registry's DEFAULT_OKHTTP entry, so the
            // base url is the only setting build requires.
            if (callFactory == null) {
                callFactory = CallFactoryRegistry.get(CallFactoryRegistry.DEFAULT_OKHTTP);
            }
            return new Retrofit(this);
        }
    }
}
