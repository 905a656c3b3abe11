/*
 * Implements the address model with no members of its own.
 */
package com.sankuai.waimai.addrsdk.mvp.model.impl;

import com.sankuai.waimai.addrsdk.mvp.model.AddressModel;

public class AddressModelImpl implements AddressModel {
}
