/*
 * Adapts the HttpDns resolver to OkHttp's Dns interface so an OkHttp client can use it for host
 * lookups, with lookup delegating straight to the inherited resolve. The nested Builder gathers
 * five collaborators: config, service, resolver, cache and listener. At build time it fills any
 * that are still null with a default and registers the network-state receiver when a context is
 * given.
 */
package com.meituan.android.okhttp3dns;

import android.content.Context;

import com.meituan.android.httpdns.DefaultDnsListener;
import com.meituan.android.httpdns.DeviceInfo;
import com.meituan.android.httpdns.DeviceInfoFactory;
import com.meituan.android.httpdns.DnsConfig;
import com.meituan.android.httpdns.DnsListener;
import com.meituan.android.httpdns.DnsResolver;
import com.meituan.android.httpdns.DnsService;
import com.meituan.android.httpdns.HttpDns;
import com.meituan.android.httpdns.JarvisInternals;
import com.meituan.android.httpdns.NetworkStateReceiver;
import com.meituan.android.httpdns.ResolverContext;
import com.meituan.android.httpdns.ThreadPoolConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public final class OkHttpDns extends HttpDns implements Dns {

    /**
     * Package-private, so code outside this package can only obtain instances through
     * Builder.build.
     */
    OkHttpDns(final DnsConfig config, final DnsService dnsService, final DnsResolver resolver, final JarvisInternals dnsCache, final DnsListener listener) {
        super(config, dnsService, resolver, dnsCache, listener);
    }

    @Override
    public final List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        // Whatever resolve returns or throws, including UnknownHostException, reaches OkHttp
        // unchanged.
        return this.resolve(hostname);
    }

    public static final class Builder {

        private DnsConfig config;

        private DnsService dnsService;

        private DnsResolver resolver;

        private JarvisInternals dnsCache;

        private DnsListener listener;

        /**
         * Defaults are stored back into the builder's fields, so a second build reuses the same
         * DnsService, resolver, cache and listener objects instead of creating new ones.
         */
        public final OkHttpDns build(final Context context) {
            if (this.config == null) {
                this.config = DnsConfig.DEFAULT;
            }
            if (this.dnsService == null) {
                this.dnsService = new DnsService();
            }
            // Device info is created even when context is null; only the receiver registration is
            // skipped in that case.
            final DeviceInfo info = DeviceInfoFactory.create(context);
            if (context != null) {
                NetworkStateReceiver.initNetworkStateReceiver(context);
            }
            // Created after the config default is applied, so on the first build the resolver gets
            // the same config object that is passed to OkHttpDns.
            if (this.resolver == null) {
                this.resolver = new DnsResolver(this.config, info, new ThreadPoolConfig(), new ResolverContext(context));
            }
            if (this.dnsCache == null) {
                this.dnsCache = new JarvisInternals();
            }
            if (this.listener == null) {
                this.listener = new DefaultDnsListener();
            }
            return new OkHttpDns(this.config, this.dnsService, this.resolver, this.dnsCache, this.listener);
        }

        /**
         * A null config falls back to DnsConfig.DEFAULT at build time. A config set after a build
         * does not reach the resolver that build already stored, so a later build pairs the new
         * config with the old resolver.
         */
        public final Builder setConfig(final DnsConfig config) {
            this.config = config;
            return this;
        }
    }
}
