package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * A promotion slot's answer: its resources by module key (an image URL under each).
 */
@Keep
public class Mop {
    public Object resourcesMap;

    /**
     * One module's content: its resource id and its material (the image).
     */
    @Keep
    public static class MopModuleContent {
        public String resourceId;
        public MaterialMap materialMap;
    }

    @Keep
    public static class MaterialMap {
        public String imgUrl;
    }
}
