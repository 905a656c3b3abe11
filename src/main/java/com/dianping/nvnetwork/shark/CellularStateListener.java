package com.dianping.nvnetwork.shark;

import com.dianping.nvtunnelkit.conn.TunnelConfig;

/**
 * A tunnel's listener that asks for the cellular network; told when none is there.
 */
public interface CellularStateListener extends TunnelConfig.Listener {
    void onCellularUnavailable();
}
