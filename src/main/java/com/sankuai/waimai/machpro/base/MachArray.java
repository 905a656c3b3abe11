package com.sankuai.waimai.machpro.base;

import java.util.ArrayList;

/**
 * A JS array as the MachPro bridge hands it over.
 */
public class MachArray extends ArrayList<Object> {
}
