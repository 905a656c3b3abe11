package dianping.com.nvlinker.stub;

/**
 * Marks a class that the host app hands to the network libraries as a service.
 */
public interface ServiceStub {
}
