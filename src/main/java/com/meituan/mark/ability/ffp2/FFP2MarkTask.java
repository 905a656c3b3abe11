/*
 * Initialises FFP2 through WeaverInitializer with a Shell fetched from MarkResource under
 * "mark.ffp2.resource.shell-common". It is limited to the main process and four miniApp processes,
 * and declares HornMarkTask and BabelMarkTask as its dependencies.
 */
package com.meituan.mark.ability.ffp2;

import android.app.Application;

import com.meituan.android.common.weaver.impl.InitConfig;
import com.meituan.android.common.weaver.impl.Shell;
import com.meituan.android.common.weaver.impl.WeaverInitializer;
import com.meituan.mark.ability.babel.BabelMarkTask;
import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.horn.HornMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkResource;
import com.meituan.mark.baseline.MarkTask;

import java.util.List;

@MarkLaunchTask
public class FFP2MarkTask extends MarkTask {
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
                ":miniApp3",
        };
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return ErrorCodeMapper.unmodifiableList(
                HornMarkTask.class,
                BabelMarkTask.class
        );
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {

        // If the resource is missing or is not a Shell, execute throws instead of initialising, so
        // FFP2 never starts without a Shell.
        Object shell = MarkResource.getResource("mark.ffp2.resource.shell-common");

        if (!(shell instanceof Shell)) {
            throw new RuntimeException("FFP2 init failed: no shell found");
        }

        // 进行 FFP2 初始化
        WeaverInitializer.init(
                application,
                (Shell) shell,
                new InitConfig() {
                }
        );
    }
}
