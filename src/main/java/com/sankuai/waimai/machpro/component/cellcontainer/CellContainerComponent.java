package com.sankuai.waimai.machpro.component.cellcontainer;

import com.sankuai.waimai.machpro.component.view.MPViewComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

/**
 * The container of one list cell; the intersection manager re-checks the targets inside it when
 * the cell is reused.
 */
public class CellContainerComponent extends MPViewComponent {
    public CellContainerComponent(MPContext context) {
        super(context);
    }
}
