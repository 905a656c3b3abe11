/*
 * Tracks cached players in recency order and bounds how many stay active. addPlayer puts a player
 * at or near the head of activePlayers. When the list exceeds maxSize, it calls innerRelease on
 * players from the tail and moves them to releasedPlayers. removePlayer forgets a player from
 * either collection. The pool has no locking of its own; PlayerManager calls it while holding its
 * class lock.
 */
package com.sankuai.meituan.player.vodlibrary.manager;

import com.dianping.networklog.Logan;
import com.meituan.android.pay.desk.component.data.MetricUtil;
import com.sankuai.meituan.player.vodlibrary.VodGlobalConfig;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;

import java.util.LinkedHashSet;
import java.util.LinkedList;

final class PlayerPool {
    protected final LinkedList<MTVodPlayer> activePlayers = new LinkedList<MTVodPlayer>();
    private int maxSize = 11;
    protected final LinkedHashSet<MTVodPlayer> releasedPlayers = new LinkedHashSet<MTVodPlayer>();

    private void log(final String str) {
        Logan.w("MTPlayerManagerPool" + "msg: " + str + "  hashCode" + hashCode(), 3);
    }

    public PlayerPool(int activeCacheSize) {
        // Sizes below 2 become 2, so 0 or 1 gives 2 and both the head and the second slot used by
        // non-start inserts fit.
        maxSize = (activeCacheSize < 2) ? 2 : activeCacheSize;
        this.log("MTPlayerManagerPool " + "name = " + "" + "   activeCacheSize = " + this.maxSize);
    }

    public final void addPlayer(final MTVodPlayer vodPlayer, final boolean isStart) {
        this.log("增加到缓存池 add: " + vodPlayer.hashCode());
        // A re-added player is first removed from whichever collection holds it, so it appears
        // only once. A player found in releasedPlayers already had innerRelease called.
        if (releasedPlayers.contains(vodPlayer)) {
            MetricUtil.report(vodPlayer, "MTVOD_P_A_PLAY_MANAGER_GET_FROM_DESTROY");
            this.log("从removeFromCache查询: 在被销毁的队列中 = " + vodPlayer.hashCode());
            releasedPlayers.remove(vodPlayer);
        } else if (activePlayers.contains(vodPlayer)) {
            MetricUtil.report(vodPlayer, "MTVOD_P_A_PLAY_MANAGER_GET_FROM_ACTIVE");
            this.log("从removeFromCache查询:在活跃的队列中 " + vodPlayer.hashCode());
            activePlayers.remove(vodPlayer);
        }


        // A non-start player goes to index 1, behind the current head, so [A, B] plus C gives [A,
        // C, B]. A start player, or any player added to an empty list, becomes the head.
        if (!isStart && !activePlayers.isEmpty()) {
            this.log("addPlayerToPosition: 插入第一个 player = " + vodPlayer.hashCode() + " -- isStart = " + isStart);
            activePlayers.add(1, vodPlayer);
        } else {
            this.log("addPlayerToPosition: 插入到头 player = " + vodPlayer.hashCode() + " -- isStart = " + isStart);
            this.activePlayers.offerFirst(vodPlayer);
        }

        this.log("尝试内部销毁 innerOverActiveSizeRelease: " + "current size = " + activePlayers.size() + "  max_size = " + this.maxSize);
        // With maxSize 2, [A, C, B] drops B from the tail, calls its innerRelease and records it
        // as released.
        while (this.activePlayers.size() > this.maxSize) {
            final MTVodPlayer mtVodPlayer = this.activePlayers.removeLast();
            this.log("innerOverActiveSizeRelease: 触发内部销毁 mtVodPlayer = " + mtVodPlayer.hashCode());
            MetricUtil.report(mtVodPlayer, "MTVOD_P_A_PLAY_MANAGER_INTER_RELEASE");
            mtVodPlayer.innerRelease();
            releasedPlayers.add(mtVodPlayer);

        }
        if (VodGlobalConfig.getInstance().isDebug()) {
            this.activePlayers.size();
            this.releasedPlayers.size();
            VodGlobalConfig.getInstance().getDebugInfo();
            for (final MTVodPlayer mobileVodPlayer : activePlayers) {
                mobileVodPlayer.getStatus();
            }

        }
    }

    /**
     * Appends the old pool's players after this pool's own and empties the old one. The result is
     * not trimmed to maxSize until the next addPlayer.
     */
    public final void mergeFrom(PlayerPool old) {
        activePlayers.addAll(old.activePlayers);
        releasedPlayers.addAll(old.releasedPlayers);
        old.activePlayers.clear();
        old.releasedPlayers.clear();
    }

    public final void removePlayer(final MTVodPlayer vodPlayer) {
        // Checks releasedPlayers first; in neither case is innerRelease called again.
        if (!this.releasedPlayers.remove(vodPlayer)) {
            if (this.activePlayers.remove(vodPlayer)) {
                MetricUtil.report(vodPlayer, "MTVOD_P_A_PLAY_MANAGER_REMOVE");
                this.log("remove: 业务调用release 从缓存mActiveList中移除  player = " + vodPlayer.hashCode());
            }
        } else {
            this.log("remove: 业务调用release 从缓存mInnerReleaseSet中移除  player = " + vodPlayer.hashCode());
        }
    }
}
