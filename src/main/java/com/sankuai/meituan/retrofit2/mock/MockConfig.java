package com.sankuai.meituan.retrofit2.mock;

/**
 * The debug mock switch: when a mock server is set, MockInterceptor sends requests there.
 */
public final class MockConfig {
    private static volatile String mockServer;

    private MockConfig() {
    }

    /** Where the app's requests get identified for mocking. */
    public interface UuidSource {
        String getUUID();
    }

    /** The mock server's base URL ("http://host:port"); null turns mocking off. */
    public static void setMockServer(String server) {
        mockServer = server;
    }

    public static String getMockServer() {
        return mockServer;
    }
}
