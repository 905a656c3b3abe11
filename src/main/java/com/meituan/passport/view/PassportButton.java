package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;

import java.util.HashMap;
import java.util.Map;

/**
 * The passport action button: a tap runs its ClickAction, and it is enabled only while every
 * input added with addEnableControler is complete.
 */
public class PassportButton extends AppCompatButton implements IPassportEnableControler {
    private ClickAction clickAction;
    private final Map<IEnableAction, Boolean> sources = new HashMap<>();

    public PassportButton(Context context) {
        this(context, null);
    }

    public PassportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (clickAction != null && isEnabled()) {
                clickAction.onClick(v);
            }
        });
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void addEnableControler(IEnableAction source) {
        if (source != null) {
            // Each input reports its state at once, under its own name or that of its inner field
            // (a password view hands on its edit text's reports).
            source.addEnableAction(this);
        }
    }

    @Override
    public void onEnableChanged(IEnableAction source, boolean enable) {
        sources.put(source, enable);
        setEnabled(!sources.containsValue(false));
    }
}
