/* Stand-in for the new-architecture React Native fork (not served): the Android image view that hosts an image the renderer does not draw itself. */
package com.facebook.newarch.react.views.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageHostView extends ImageView {
    public ImageHostView(Context context) {
        super(context);
    }
}
