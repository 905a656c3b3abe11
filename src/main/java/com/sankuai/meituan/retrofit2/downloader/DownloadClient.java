/*
 * Empty type for download clients; DownloadTask casts it to RetrofitDownloadClient before
 * executing or cancelling.
 */
package com.sankuai.meituan.retrofit2.downloader;

interface DownloadClient {
}
