/*
 * Configures the location library at launch: it picks the channel from a property, seeds the
 * library with the current uuid and user id, registers listeners for both keys, sets the auth key
 * and binds the loader factory singleton. The task runs in multiple processes, is an anchor, and
 * lists SnifferMarkTask as its dependency.
 */
package com.meituan.mark.ability.locate;

import android.app.Application;

import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.singleton.LocationLoaderFactorySingleton;
import com.meituan.android.singleton.LocateAuthKeySingleton;
import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.sniffer.SnifferMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import java.util.List;

@MarkLaunchTask
public class LocateMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(final Application application) {
        // The match ignores case, so "dianping" or "DianPing" selects DIANPING; any other name,
        // null included, falls back to MEITUAN.
        LocationUtils.setChannel(("DIANPING".equalsIgnoreCase(Mark.props().locateChannelName()) ? LocationUtils.Channel.DIANPING : LocationUtils.Channel.MEITUAN));
        LocationUtils.setUuid(Mark.environment().uuid());
        LocationUtils.setUserid(Mark.environment().userId());

        // Each listener casts the value to String, so a non-String value for these keys would
        // throw ClassCastException.
        Mark.registerEnvironmentListener("uuid", value -> LocationUtils.setUuid((String) value));
        Mark.registerEnvironmentListener("userid", value -> LocationUtils.setUserid((String) value));
        LocateAuthKeySingleton.setAuthKey(Mark.props().locateAuthKey());
        LocationLoaderFactorySingleton.bindInstance(LocationLoaderFactoryImpl.getInstance());
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return ErrorCodeMapper.listOf(SnifferMarkTask.class);
    }
}
