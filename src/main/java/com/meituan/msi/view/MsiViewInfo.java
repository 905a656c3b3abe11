/*
 * Plain data holder naming a view by container id, page id, app id and type.
 */
package com.meituan.msi.view;

public class MsiViewInfo {

    /**
     * 容器的id
     */
    public String viewContainerId;

    public int pageId;

    public String appId;

    /**
     * view的类型，如 input、video、image等
     */
    public String viewName;

}
