/* Stand-in for the React Native fork's text input manager (not served): a plain EditText for "MRNTextInput". */
package com.facebook.react.views.textinput;

import android.widget.EditText;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class MRNTextInputViewManager extends SimpleViewManager<EditText> {
    public static final String REACT_CLASS = "MRNTextInput";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected EditText createViewInstance(ThemedReactContext context) {
        return new EditText(context);
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(EditText view, String placeholder) {
        view.setHint(placeholder);
    }

    @ReactProp(name = "editable", defaultBoolean = true)
    public void setEditable(EditText view, boolean editable) {
        view.setEnabled(editable);
    }
}
