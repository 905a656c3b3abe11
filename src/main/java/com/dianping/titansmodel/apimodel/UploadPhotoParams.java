package com.dianping.titansmodel.apimodel;

/**
 * The parameters of the bridge function "upload photo".
 */
public class UploadPhotoParams {
}
