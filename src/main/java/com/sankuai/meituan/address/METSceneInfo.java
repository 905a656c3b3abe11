package com.sankuai.meituan.address;

import androidx.annotation.Keep;

/**
 * The scene an address was chosen in, carried along with the address as JSON.
 */
@Keep
public class METSceneInfo {
    public String sceneId;
    public String sceneName;
}
