package com.meituan.android.mrn.containerplugin.stage;

import com.meituan.android.mrn.containerplugin.plugincore.ContainerParams;

/**
 * The container lifecycle stages a plugin can run at.
 */
public interface IContainerLifeCycleStage {
    /** While the container is being created, before it loads its bundle. */
    interface IContainerCreateStage extends IContainerLifeCycleStage {
        String STAGE_NAME = "onCreate";

        /** The parameters of the container being created. */
        class CreateContainerParams extends ContainerParams {
        }

        void onCreate(CreateContainerParams params);
    }
}
