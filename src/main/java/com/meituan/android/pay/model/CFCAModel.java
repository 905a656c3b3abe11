package com.meituan.android.pay.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The server answers of the CFCA digital-certificate steps (status, download, signing) and the
 * pop-up a desk shows when the certificate is not installed.
 */
public final class CFCAModel {

    private CFCAModel() {
    }

    /**
     * The certificate state of the user: status "0" installed (with its number), "1" not
     * installed, "2" real-name authentication needed first (with its page).
     */
    @JsonBean
    public static final class CertStatusResult implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("status")
        private String status;
        @SerializedName("certificate_num")
        private String certificateNum;
        @SerializedName("real_name_auth_url")
        private String realNameAuthUrl;

        public CertStatusResult() {
        }

        public CertStatusResult(String status, String certificateNum, String realNameAuthUrl) {
            this.status = status;
            this.certificateNum = certificateNum;
            this.realNameAuthUrl = realNameAuthUrl;
        }

        public String getStatus() {
            return status;
        }

        public String getCertificateNum() {
            return certificateNum;
        }

        public String getRealNameAuthUrl() {
            return realNameAuthUrl;
        }
    }

    /**
     * The outcome of a certificate download: "1" installed, "0" failed.
     */
    @JsonBean
    public static final class CertDownloadResult implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("result")
        private String result;

        public CertDownloadResult() {
        }

        public CertDownloadResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * A signed transaction: the client's signature and the server text it signed.
     */
    @JsonBean
    public static final class CertSignResult implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("client_trans_sig_info")
        private String clientTransSigInfo;
        @SerializedName("server_sig_origin_text")
        private String serverSigOriginText;

        public CertSignResult() {
        }

        public CertSignResult(String clientTransSigInfo, String serverSigOriginText) {
            this.clientTransSigInfo = clientTransSigInfo;
            this.serverSigOriginText = serverSigOriginText;
        }

        public String getClientTransSigInfo() {
            return clientTransSigInfo;
        }

        public String getServerSigOriginText() {
            return serverSigOriginText;
        }
    }

    /**
     * The pop-up shown when the certificate is not installed: texts and the download verify types.
     */
    @JsonBean
    public static final class DigiCertPopup implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("confirm_button")
        private String confirmButton;
        @SerializedName("cancel_button")
        private String cancelButton;
        @SerializedName("verify_types")
        private String verifyTypes;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getConfirmButton() {
            return confirmButton;
        }

        public String getCancelButton() {
            return cancelButton;
        }

        public String getVerifyTypes() {
            return verifyTypes;
        }
    }
}
