// Stand-in for the vivo union SDK: the order handed to payV2, built by its Builder.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private String appId, cpOrderNo, notifyUrl, productName, productDesc, orderAmount, extInfo, extUid, vivoSignature;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public String getExtUid() {
        return extUid;
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String v) { info.appId = v; return this; }

        public Builder setCpOrderNo(String v) { info.cpOrderNo = v; return this; }

        public Builder setNotifyUrl(String v) { info.notifyUrl = v; return this; }

        public Builder setProductName(String v) { info.productName = v; return this; }

        public Builder setProductDesc(String v) { info.productDesc = v; return this; }

        public Builder setOrderAmount(String v) { info.orderAmount = v; return this; }

        public Builder setExtInfo(String v) { info.extInfo = v; return this; }

        public Builder setExtUid(String v) { info.extUid = v; return this; }

        public Builder setVivoSignature(String v) { info.vivoSignature = v; return this; }

        public VivoPayInfo build() {
            return info;
        }
    }
}
