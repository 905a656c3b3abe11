package com.sankuai.waimai.addrsdk.mvp.model;

/**
 * The address data model of the address SDK; callers only create it.
 */
public interface AddressModel {
}
