/*
 * SDK init step that registers SwitchConfigBean as the type for the "hybrid_sign_pay_config" entry
 * in HornManager. It also registers SignPayFragment in FragmentRegistry under the name "sign_pay";
 * the context argument is not used.
 */
package com.meituan.android.pay.init;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.container.FragmentRegistry;
import com.meituan.android.neohybrid.core.horn.HornManager;
import com.meituan.android.pay.fragment.SignPayFragment;
import com.meituan.android.pay.model.bean.SwitchConfigBean;
import com.meituan.android.paycommon.lib.IInitSDK;

public class MeituanPayInit implements IInitSDK {

    @Override
    public final void init(@NonNull Context context) {
        HornManager.getInstance().registerConfig("hybrid_sign_pay_config", SwitchConfigBean.class);
        FragmentRegistry.register("sign_pay", SignPayFragment.class);
    }

}
