/*
 * Serializable, JSON-annotated holder of a title, an SDK version and two flags; every field starts
 * unset, as false or null, until its setter runs.
 */
package com.meituan.android.paycommon.lib;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class PayConfig implements Serializable
{
    /**
     * A fixed id keeps previously serialized instances readable as long as it is unchanged;
     * changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1970213645322607424L;
    private boolean autoSelect;
    private boolean checked;
    private String sdkVersion;
    private String title;
    
    public PayConfig() {
        this.autoSelect = false;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final String getSdkVersion() {
        return this.sdkVersion;
    }
    
    public final boolean isAutoSelect() {
        return this.autoSelect;
    }
    
    public final boolean isChecked() {
        return this.checked;
    }
    
    public final void setAutoSelect(final boolean autoSelect) {
        this.autoSelect = autoSelect;
    }
    
    public final void setChecked(final boolean checked) {
        this.checked = checked;
    }
    
    /**
     * Takes no argument: sdkVersion stays null until this is called and then always holds the
     * literal below.
     */
    public final void setSdkVersion() {
        this.sdkVersion = "13.1.5";
    }
    
    public final void setTitle(final String title) {
        this.title = title;
    }
}
