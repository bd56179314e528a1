/*
 * Order states, each carrying a fixed display label in the public msg field.
 */
package app.model;

public enum OrderStatus {

    payed("已支付"),
    shipping("处理中"),
    delivering("寄件中"),
    complete("完成"),
    refund("已退款");

    public final String msg;

    private OrderStatus(String msg) {

        this.msg = msg;
    }
}
