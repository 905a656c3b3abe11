package com.sankuai.meituan.mtimageloader.config;

import java.util.List;

/**
 * The CDN resize host whitelist as JSON: {"hosts": ["img.example", ...]}.
 */
public final class CDNConfig {
    public List<String> hosts;
}
