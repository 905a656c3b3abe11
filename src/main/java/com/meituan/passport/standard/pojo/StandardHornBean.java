package com.meituan.passport.standard.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which requests get passport's standard handling: hosts (and per host, paths) on white and black
 * lists, with the switches of the delivered configuration. The built-in local configuration
 * covers passport's own hosts.
 */
@Keep
public class StandardHornBean {
    public boolean enable;
    public boolean enableCTN;
    public boolean disableLocalConfig;
    public StandardHornItemBean hostBean;
    public Map<String, StandardHornItemBean> pathBeanMap = new HashMap<>();

    /**
     * A list rule: status "w" (white list only), "b" (black list only) or "wb" (black, then white).
     */
    @Keep
    public static class StandardHornItemBean {
        public String status;
        public List<String> whiteList = new ArrayList<>();
        public List<String> blackList = new ArrayList<>();

        @Override
        public String toString() {
            return "{status=" + status + ", white=" + whiteList + ", black=" + blackList + '}';
        }
    }

    public static StandardHornBean getLocalBean() {
        StandardHornBean bean = new StandardHornBean();
        bean.enable = true;
        bean.hostBean = new StandardHornItemBean();
        bean.hostBean.status = "w";
        bean.hostBean.whiteList = new ArrayList<>(Arrays.asList(".passport.vendor.example", "passport.example"));
        return bean;
    }

    @Override
    public String toString() {
        return "StandardHornBean{enable=" + enable + ", enableCTN=" + enableCTN + ", disableLocalConfig=" + disableLocalConfig
                + ", host=" + hostBean + ", paths=" + pathBeanMap + '}';
    }
}
