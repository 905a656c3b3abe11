/*
 * Holds the R ids of the permission dialog's row layout and of its icon, title and body views as
 * static constants for this package.
 */
package com.sankuai.common.utils.permissionner;

/**
 * The resources of the permission explanation dialog.
 */
final class ResourceIds {
    static final int permissionner_item_icon = R.id.permissionner_item_icon;
    static final int permissionner_item_title = R.id.permissionner_item_title;
    static final int permissionner_item_body = R.id.permissionner_item_body;
    static final int permissionner_item = R.layout.permissionner_item;

    private ResourceIds() {
    }
}
