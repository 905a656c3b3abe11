/*
 * Supplies a fresh CommonShell on every get call as a Mark resource object.
 */
package com.meituan.mark.ability.ffp2_shell_common;

import com.meituan.android.common.weaver.impl.shellcommon.CommonShell;
import com.meituan.mark.baseline.MarkResource;

public class FFP2ShellCommon extends MarkResource {
    @Override
    public Object get() {
        return new CommonShell();
    }
}
