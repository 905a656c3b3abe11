/*
 * Starts a load and passes its result on. The constructor registers the dispatcher on the message
 * bus channel named by the router trace. dispatch picks a load module from the load type, or
 * reports an error for invalid data. onMessage hands any LoadResult that arrives on the channel to
 * the context's LoadResultCallback service.
 */
package com.meituan.android.payrouter.remake.modules.load;

import android.os.Parcelable;

import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;
import com.meituan.android.payrouter.remake.router.DefaultRouter;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;
import com.meituan.android.payrouter.utils.bus.BusSubscriber;
import com.meituan.android.payrouter.utils.bus.ChannelMessageBus;
import com.meituan.android.payrouter.utils.bus.Message;

/**
 * 调度加载数据
 */
public final class LoadDispatcher implements BusSubscriber.MessageListener {
    private final RouterContext context;

    public LoadDispatcher(RouterContext context) {
        this.context = context;

        // 监听加载信息消息通道
        BusSubscriber messageBus = RouterManager2.getInstance(((DefaultRouter) context).getContext()).getBus();
        // The casts require the context to be a DefaultRouter and the bus to be a
        // ChannelMessageBus. The channel id is the same trace that ActivityLoadModule puts in the
        // Intent as "router_trace".
        String channelId = ((DefaultRouter) context).getTrace();
        ((ChannelMessageBus) messageBus).observe(channelId, this);
    }

    @Override
    public final boolean onMessage(BusSubscriber bus, Message message) {
        // 收到消息，必须取出 Content，处理
        if (message == null) {
            return false;
        }
        // Returning true marks a LoadResult as handled; any other content, or a null message,
        // returns false and is left to other listeners.
        Parcelable parcelable = message.getContent();
        // 监听消息
        if (parcelable instanceof LoadResult) {
            context.getService(LoadResultCallback.class).get().onResult((LoadResult) parcelable);
            return true;
        }
        // 不处理订阅之外的消息，放过
        return false;
    }

    public final void dispatch(LoadData data) {
        AbstractLoadModule module;
        // 不合法，报错
        if (!LoadData.isValid(data)) {
            LoadResultCallback callback = context.getService(LoadResultCallback.class).get();
            LoadResult.Builder builder = LoadResult.newBuilder();
            builder.setCode("500");
            builder.setMessage("load error");
            callback.onResult(builder.build());
            return;
        }
        // 根据加载类型，创建各个加载 Model
        if (data.loadType() == 2) {
            module = new NoOpLoadModule(context);
        } else {
            module = new ActivityLoadModule(context);
        }

        module.load(data);
    }
}
