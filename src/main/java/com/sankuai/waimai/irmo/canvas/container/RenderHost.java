package com.sankuai.waimai.irmo.canvas.container;

/**
 * 接收画布 JS 事件的渲染端
 */
public interface RenderHost {

}
