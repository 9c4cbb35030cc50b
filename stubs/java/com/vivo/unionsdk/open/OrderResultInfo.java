// Stand-in for the vivo union SDK: the pay result of one order.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNo;
    private final String transNo;
    private final String amount;

    public OrderResultInfo(String cpOrderNo, String transNo, String amount) {
        this.cpOrderNo = cpOrderNo;
        this.transNo = transNo;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNo=" + cpOrderNo + ", transNo=" + transNo + ", amount=" + amount + "}";
    }
}
