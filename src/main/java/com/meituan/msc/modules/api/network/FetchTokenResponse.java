package com.meituan.msc.modules.api.network;

public class FetchTokenResponse {
}
