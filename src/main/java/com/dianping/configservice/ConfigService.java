package com.dianping.configservice;

/**
 * The old remote-config service an MApi provider could hand over (deprecated; none is used).
 */
public interface ConfigService {
}
