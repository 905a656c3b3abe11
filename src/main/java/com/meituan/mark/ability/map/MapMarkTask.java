/*
 * Initializes the map SDK with a provider chosen from two Boolean properties, passing the catAppId
 * and the current uuid. The main process and four miniApp processes are named in
 * specifiedProcesses.
 */
package com.meituan.mark.ability.map;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

@MarkLaunchTask
public class MapMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public String[] specifiedProcesses() {
        return new String[]{
                "main",
                ":miniApp0",
                ":miniApp1",
                ":miniApp2",
                ":miniApp3"
        };
    }

    @Override
    public void execute(Application application) {
        Boolean useMeituan = Mark.props().useMeituanMap();
        // The check is null-safe, so a null or false property counts as unset. Meituan wins when
        // both flags are true, and Tencent is checked only otherwise.
        if (useMeituan != null && useMeituan) {
            // 3: Meituan map provider
            MapsInitializer.initMapSdk(application, 3, Mark.props().catAppId(), Mark.environment().uuid());
        } else {
            Boolean useTencent = Mark.props().useTencentMap();
            if (useTencent != null && useTencent) {
                // 1: Tencent map provider
                MapsInitializer.initMapSdk(application, 1, Mark.props().catAppId(), Mark.environment().uuid());
            } else {
                // When neither flag is true, execute fails with this exception instead of
                // returning with the SDK not initialized.
                throw new RuntimeException("No map provider specified");
            }
        }

    }

}
