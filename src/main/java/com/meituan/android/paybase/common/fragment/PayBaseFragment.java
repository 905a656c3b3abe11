package com.meituan.android.paybase.common.fragment;

import com.meituan.android.paycommon.lib.fragment.BackHandlerFragment;

/**
 * The base of the pay page fragments: reports its page life like {@link AnalyseFragment}, and is
 * told of a back press on its page (false: not handled here).
 */
public class PayBaseFragment extends AnalyseFragment implements BackHandlerFragment {

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
