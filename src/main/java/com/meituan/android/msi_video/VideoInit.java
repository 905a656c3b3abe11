package com.meituan.android.msi_video;

import android.content.Context;

import com.sankuai.meituan.video.persona.PersonaManager;

/**
 * Sets up the MSI video module; once it has run, the video feature is on and the device persona
 * (hardware decode capability) chain has started.
 */
public final class VideoInit {

    private VideoInit() {
    }

    public static void init(Context context) {
        VideoFeatureSwitch.enable();
        PersonaManager.getInstance().init(context);
    }
}
