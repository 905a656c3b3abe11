/*
 * Fixes the order of the chain: a delay, Horn registration, the two uploads, the A/B lookup, then
 * the fetch.
 */
package com.sankuai.meituan.video.persona;

import com.sankuai.meituan.video.persona.task.AbTestTask;
import com.sankuai.meituan.video.persona.task.DelayedTask;
import com.sankuai.meituan.video.persona.task.FetchConfigTask;
import com.sankuai.meituan.video.persona.task.HornRegisterTask;
import com.sankuai.meituan.video.persona.task.KsHwUploadTask;
import com.sankuai.meituan.video.persona.task.MtHwUploadTask;
import com.sankuai.meituan.video.persona.task.PersonaTask;

import java.util.ArrayList;

/**
 * Order matters: HornRegisterTask sets the j flags that the upload tasks and AbTestTask read, and
 * AbTestTask sets what FetchConfigTask checks.
 */
final class PersonaTaskList extends ArrayList<PersonaTask> {
    PersonaTaskList(PersonaManager manager) {
        add(new DelayedTask(manager));
        add(new HornRegisterTask(manager));
        add(new KsHwUploadTask(manager));
        add(new MtHwUploadTask(manager));
        add(new AbTestTask(manager));
        add(new FetchConfigTask(manager));
    }
}
