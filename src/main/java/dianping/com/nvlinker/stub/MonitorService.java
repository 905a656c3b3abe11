package dianping.com.nvlinker.stub;

/**
 * Sends one request-quality record: command, network, tunnel, code, sizes, time, ip and extra.
 */
public interface MonitorService {

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend);

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend, int sampleRate);
}
