/*
 * Wraps one DnsService query in a task on the shared pool and waits at most the config's timeout
 * for it. Every failure, whether timeout, interrupt or error, reaches the caller as an
 * IOException.
 */
package com.meituan.android.httpdns;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.Callable;

/**
 * Runs one HTTP DNS query on the pool, bounded by the config's timeout.
 */
public class DnsResolver {
    private final DnsConfig config;
    private final DeviceInfo info;
    private final ThreadPoolConfig pool;
    private final ResolverContext context;

    public DnsResolver(DnsConfig config, DeviceInfo info, ThreadPoolConfig pool, ResolverContext context) {
        this.config = config;
        this.info = info;
        this.pool = pool;
        this.context = context;
    }

    public final DnsConfig config() {
        return config;
    }

    public DnsService.Answer resolve(final DnsService service, final String host) throws IOException {
        // Running the query on a pool thread lets the wait below bound the whole query, not just
        // each connect or read step.
        Future<DnsService.Answer> future = pool.executor().submit(new Callable<DnsService.Answer>() {
            @Override
            public DnsService.Answer call() throws IOException {
                return service.query(config, info, host);
            }
        });
        try {
            return future.get(config.timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the pool thread running the abandoned query.
            future.cancel(true);
            throw new IOException("httpdns timeout", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so the caller's thread still sees
            // it.
            Thread.currentThread().interrupt();
            throw new IOException("httpdns interrupted", e);
        } catch (ExecutionException e) {
            // An IOException from the query is rethrown as it is; any other cause is wrapped in
            // one.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        }
    }
}
