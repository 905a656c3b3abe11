/*
 * Static helpers for tunnel buffers: a size-capped allocation, a close that logs IOException
 * instead of throwing, and a copy that moves only as much of a packet as the target buffer can
 * hold.
 */
package com.dianping.nvtunnelkit.utils;

import com.dianping.nvtunnelkit.exception.TunnelBufferException;
import com.dianping.nvtunnelkit.logger.TunnelLogger;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 缓冲区工具类
 */
public final class BufferUtils {

    /**
     * 分配新的ByteBuffer
     *
     * @param size 缓冲区的长度
     * @return ByteBuffer
     * @throws TunnelBufferException 缓冲区超过5M
     */
    public static ByteBuffer allocateBuffer(int size) throws TunnelBufferException {
        // 5242880 is 5 × 1024 × 1024; exactly that size is still allowed.
        if (size > 5242880) {
            throw new TunnelBufferException("expected buffer size > 5242880", size);
        }
        return ByteBuffer.allocate(size);
    }

    /**
     * 安全的关闭资源文件
     *
     * @param file 待关闭的资源文件
     */
    public static void closeQuietly(Closeable file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                TunnelLogger.error(e);
            }
        }
    }

    /**
     * 将数据包拷贝到交互数据缓冲区
     *
     * @param packet    待交换的数据包
     * @param interByte 互换的缓冲区
     */
    public static void transferBuffer(ByteBuffer packet, ByteBuffer interByte) {
        // A null target copies nothing and leaves the packet untouched; a null packet is not
        // checked.
        if (interByte == null) {
            return;
        }
        int remaining = packet.remaining();
        int interRemaining = interByte.remaining();
        // 数据拷贝
        if (interRemaining >= remaining) {
            interByte.put(packet);
        } else {
            // The packet's limit is narrowed so put copies exactly what fits. For example, with 10
            // bytes in the packet and 4 free in the target, 4 are copied, the packet position
            // moves by 4, and restoring the limit leaves 6 bytes for a later call.
            int oldLimit = packet.limit();
            packet.limit(packet.position() + interRemaining);
            interByte.put(packet);
            packet.limit(oldLimit);
        }
    }

}
