package com.meituan.passport.api;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * 三网登录弹窗的提供者，由实现方完成showOperatorLoginDialog功能
 */
public interface OperatorLoginDialogProvider {
    /**
     * 显示三网登录弹窗
     *
     * @param activity
     * @param params 数据参数
     */
    void showOperatorLoginDialog(FragmentActivity activity, Map<String, String> params);

    /**
     * 隐藏三网登录电话号码执照提示dialog
     *
     * @param activity
     */
    void hideOperatorLoginDialog(FragmentActivity activity);

    /**
     * 中国移动三网登录重定向地址
     *
     * @return 取得重定向地址
     */
    String getChinaMobileSecurityPhone();
}
