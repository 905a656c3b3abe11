package com.sankuai.waimai.machpro.view;

/**
 * A view that holds MachPro components and lays them out with their Yoga nodes.
 */
public interface ViewHost {
}
