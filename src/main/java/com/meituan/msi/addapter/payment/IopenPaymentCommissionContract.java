/*
 * Opens the payment commission (deduction) contract web page and reports success as soon as it is
 * launched. openMsiPaymentCommission wraps the MSI context, and openPaymentCommissionContract
 * forwards to the static invoke. invoke builds an https address on the deduction page path, adding
 * nb_app, every non-null parameter field through setBuilder, and the app's version name. It wraps
 * that address in the url parameter of an app-internal web URI and starts it inside the app's own
 * package. No result from the page is read.
 */
package com.meituan.msi.addapter.payment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;

public class IopenPaymentCommissionContract implements IMsiPaymentCommissionInterface {
    @MsiApiDefaultImpl
    @Override
    public void openMsiPaymentCommission(OpenPaymentCommissionContractParam param, IMsiContext msiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) msiContext);
        openPaymentCommissionContract(customContext, param, new DefaultCustomCallback<String>(customContext, false));
    }

    public void openPaymentCommissionContract(MsiCustomContext customContext, OpenPaymentCommissionContractParam param, ICustomCallback callback) {
        invoke(customContext, param, callback);
    }

    public static void invoke(MsiCustomContext context, OpenPaymentCommissionContractParam param, ICustomCallback callback){
        Uri.Builder builder = new Uri.Builder();

        // Base host only; the path is set further down by builder.path.
        builder.scheme("https").authority("npay.acmeshop.example");

        // 仅内测构建可切换环境
        if ("meituaninternaltest".equals(null)) {
            if ("staging".equals(param.env)) {
                builder.scheme("http").authority("stable.pay.st.acmecorp.example");
            } else if ("test".equals(param.env)) {
                builder.scheme("http").authority("stable.pay.test.acmecorp.example");
            }
        }
        // path sets the first segment and each appendPath adds one more, giving
        // resource/deduction/index.html.
        builder.path("resource").appendPath("deduction").appendPath("index.html");

        // nb_app=group is always the first query parameter, ahead of every param field.
        builder.appendQueryParameter("nb_app", "group");
        // 参数组装
        setBuilder(builder, param);
        // The host app's version name is appended last; if the package lookup throws
        // NameNotFoundException, the stack trace is printed and the page opens without
        // version_name.
        try {
            String versionName = ApiPortalGlobalEnv.getContext().getPackageManager().getPackageInfo(ApiPortalGlobalEnv.getContext().getPackageName(), PackageManager.GET_META_DATA).versionName;
            builder.appendQueryParameter("version_name", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Uri.Builder webBuilder = new Uri.Builder();
        // The finished address is encoded into a single url query value; setPackage below keeps
        // resolution inside this app.
        webBuilder.scheme("imeituan").authority("web").appendQueryParameter("url", builder.build().toString());

        Intent intent = new Intent();
        intent.setData(webBuilder.build());
        intent.setPackage(ApiPortalGlobalEnv.getContext().getPackageName());

        context.startActivityForResult(intent, -1);//不关注返回值，直接返回空

        // The launch and this call run back to back with no wait, so success means only that the
        // launch call returned, not that the user completed anything on the page.
        callback.onSuccess("");
    }

    /**
     * Appends each field only when it is non-null, in the fixed order below; an empty string still
     * passes the check and is sent as an empty value. Integer and Boolean fields go through
     * String.valueOf, e.g. partner_id 42 gives partner_id=42.
     */
    private static void setBuilder(Uri.Builder builder, OpenPaymentCommissionContractParam param){
        String iph_pay_merchant_no = param.iph_pay_merchant_no;
        if(iph_pay_merchant_no != null){
            builder.appendQueryParameter("iph_pay_merchant_no", iph_pay_merchant_no);
        }

        String biz_scene = param.biz_scene;
        if(biz_scene != null){
            builder.appendQueryParameter("biz_scene", biz_scene);
        }

        Integer partner_id = param.partner_id;
        if(partner_id != null){
            builder.appendQueryParameter("partner_id", String.valueOf(partner_id));
        }

        // uuid and userid are Integer fields here, so they are sent as plain decimal numbers.
        Integer uuid = param.uuid;
        if(uuid != null){
            builder.appendQueryParameter("uuid", String.valueOf(uuid));
        }

        Integer userid = param.userid;
        if(userid != null){
            builder.appendQueryParameter("userid", String.valueOf(userid));
        }

        String envriskParams = param.envriskParams;
        if(envriskParams != null){
            builder.appendQueryParameter("envriskParams", envriskParams);
        }

        Integer plan_id = param.plan_id;
        if(plan_id != null){
            builder.appendQueryParameter("plan_id", String.valueOf(plan_id));
        }

        Integer mt_plan_id = param.mt_plan_id;
        if(mt_plan_id != null){
            builder.appendQueryParameter("mt_plan_id", String.valueOf(mt_plan_id));
        }

        Integer sellerId = param.sellerId;
        if(sellerId != null){
            builder.appendQueryParameter("sellerId", String.valueOf(sellerId));
        }

        String header_marketing = param.header_marketing;
        if(header_marketing != null){
            builder.appendQueryParameter("header_marketing", header_marketing);
        }

        String custom_subtitle = param.custom_subtitle;
        if(custom_subtitle != null){
            builder.appendQueryParameter("custom_subtitle", custom_subtitle);
        }

        // The Boolean is rendered as true or false; leaving it null omits the parameter entirely
        // rather than sending false.
        Boolean show_custom_module = param.show_custom_module;
        if(show_custom_module != null){
            builder.appendQueryParameter("show_custom_module", String.valueOf(show_custom_module));
        }

        String notice_type = param.notice_type;
        if(notice_type != null){
            builder.appendQueryParameter("notice_type", notice_type);
        }

        String callback_type = param.callback_type;
        if(callback_type != null){
            builder.appendQueryParameter("callback_type", callback_type);
        }

        // appendQueryParameter percent-encodes this value, and the outer url parameter encodes the
        // whole address again, so a callback address with its own query string stays intact.
        String callback_url = param.callback_url;
        if(callback_url != null){
            builder.appendQueryParameter("callback_url", callback_url);
        }

        String entry = param.entry;
        if(entry != null){
            builder.appendQueryParameter("entry", entry);
        }
    }
}
