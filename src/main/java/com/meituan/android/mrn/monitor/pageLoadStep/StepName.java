/*
 * Gives each page-load step and each reported stage one fixed lowercase string. That string serves
 * as the step's name, as the key it is reported under and as its printed form.
 */
package com.meituan.android.mrn.monitor.pageLoadStep;

/**
 * The steps of an MRN page load, and the stages (MRN_STAGE_*) reported from them.
 */
public enum StepName {
    MRN_CONTAINER_CREATE("mrn_container_create"),
    MRN_FETCH_ENGINE("mrn_fetch_engine"),
    MRN_BUNDLE_PREPARE("mrn_bundle_prepare"),
    MRN_BUNDLE_LOAD_SOURCE("mrn_bundle_load_source"),
    MRN_BUNDLE_EXECUTE("mrn_bundle_execute"),
    FRAME_LAUNCH("frame_launch"),
    BIZ_LAUNCH("biz_launch"),
    MRN_STAGE_ROUTE("mrn_stage_route"),
    MRN_STAGE_CONTAINER_CREATE("mrn_stage_container_create"),
    MRN_STAGE_ENGINE_CREATE("mrn_stage_engine_create"),
    MRN_STAGE_PKG_PREPARE("mrn_stage_pkg_prepare"),
    MRN_STAGE_PKG_INJECT("mrn_stage_pkg_inject"),
    MRN_STAGE_PKG_EXECUTE("mrn_stage_pkg_execute"),
    MRN_STAGE_FRAME_LAUNCH("mrn_stage_frame_launch"),
    MRN_STAGE_CONTAINER_LAUNCH("mrn_stage_container_launch"),
    MRN_STAGE_BIZ_LAUNCH("mrn_stage_biz_launch"),
    MRN_STAGE_PAGE_RENDER("mrn_stage_page_render"),
    MRN_REFACTOR_INJECT_SIZE("mrn_refactor_inject_size"),
    MRN_REFACTOR_TOTAL_NODE_COUNTS("mrn_refactor_total_node_counts");

    /**
     * The string that all three accessors below return. Renaming it changes the report key and the
     * printed text together.
     */
    private final String stepName;

    StepName(String stepName) {
        this.stepName = stepName;
    }

    public String getStepName() {
        return stepName;
    }

    /** The key a step is reported under: its step name. */
    public String getReportIndicator() {
        return stepName;
    }

    /**
     * Replaces Enum's default, which would print the constant name. StepUnion.toString therefore
     * prints, for example, "mrn_fetch_engine[100, 250]". valueOf still expects the constant name,
     * such as "MRN_FETCH_ENGINE", not this string.
     */
    @Override
    public String toString() {
        return stepName;
    }
}
