/* Stand-in for the new-architecture React Native fork (not served): the Android text view that hosts a text the renderer does not draw itself. */
package com.facebook.newarch.react.views.text;

import android.content.Context;
import android.widget.TextView;

public class TextHostView extends TextView {
    public TextHostView(Context context) {
        super(context);
    }
}
