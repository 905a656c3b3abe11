/*
 * Base for containers, holding the MPInstance that a subclass creates and configures.
 */
package com.sankuai.waimai.machpro.container;

import com.sankuai.waimai.machpro.instance.MPInstance;

public class BaseContainer {

    protected MPInstance instance;

}
