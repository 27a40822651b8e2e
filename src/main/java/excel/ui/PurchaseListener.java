/*
 * Receives callbacks from the mm.purchasesdk billing library and passes them to the game. Init,
 * billing-failure and query results become messages 10000, 10001 and 10002 on the supplied
 * ResultHandler, carrying text built with Purchase.getReason. A successful purchase stores the
 * order id and posts message 20 to the activity's own handler. Unsubscribe calls the activity's
 * onUnsubscribed, and the four download and apply hooks do nothing.
 */
package excel.ui;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener {
    private ResultHandler messageHandler;
    private ExcelSGS activity;
    private final String tag = "IAPListener";

    /**
     * The context must be the ExcelSGS activity; any other context fails the cast here.
     */
    public PurchaseListener(Context context, ResultHandler resultHandler) {
        this.activity = (ExcelSGS) context;
        this.messageHandler = resultHandler;
    }

    @Override
    public final void onInitFinish(int code) {
        String status = new StringBuilder("Init finish, status code = ").append(code).toString();
        Message message = this.messageHandler.obtainMessage(10000);
        message.obj = "初始化结果：" + Purchase.getReason(code);
        message.sendToTarget();
    }

    @Override
    public final void onBillingFinish(int code, HashMap result) {
        String status = new StringBuilder("billing finish, status code = ").append(code).toString();
        Message message = this.messageHandler.obtainMessage(10001);
        String str;
        // 102 and 104 mean the purchase went through; only failures are reported through the message
        if (code != 102 && code != 104) {
            str = "订购结果" + Purchase.getReason(code);
            message.obj = str;
            message.sendToTarget();
        } else {
            // A missing or blank OrderId leaves the activity's previous orderId in place. Message
            // 20 is posted either way, and the obtained 10001 message is not sent on success.
            if (result != null) {
                String orderId = (String) result.get("OrderId");
                if (orderId != null && orderId.trim().length() != 0) {
                    this.activity.orderId = orderId;
                }
            }
            this.activity.handler.sendEmptyMessage(20);
            str = "订购结果：订购成功";
        }
        System.out.println(str);
    }

    @Override
    public final void onQueryFinish(int code, HashMap result) {
        String status = new StringBuilder("license finish, status code = ").append(code).toString();
        Message message = this.messageHandler.obtainMessage(10002);
        String str;
        // Code 101 appends each non-blank LeftDay, OrderId and Paycode, in that order, to the base
        // success text. For example, only an OrderId of "A1" gives the base text plus
        // ",OrderID:A1". Any other code reports just the reason, and the result map is read only
        // on code 101.
        if (code == 101) {
            str = "查询成功,该商品已购买";
            String leftDay = (String) result.get("LeftDay");
            if (!(leftDay == null || leftDay.trim().length() == 0)) {
                str = str + ",剩余时间:" + leftDay;
            }
            String id = (String) result.get("OrderId");
            if (!(id == null || id.trim().length() == 0)) {
                str = str + ",OrderID:" + id;
            }
            String payCode = (String) result.get("Paycode");
            if (!(payCode == null || payCode.trim().length() == 0)) {
                str = str + ",Paycode:" + payCode;
            }
        } else {
            str = "查询结果" + Purchase.getReason(code);
        }
        System.out.println(str);
        message.obj = str;
        message.sendToTarget();
    }

    @Override
    public final void onUnsubscribeFinish(int code) {
        // onUnsubscribed is called whatever the code, so a failed unsubscribe reaches the activity
        // the same way as a successful one.
        String str = "退订结果：" + Purchase.getReason(code);
        System.out.println(str);
        this.activity.onUnsubscribed();
    }

    @Override
    public final void onBeforeApply() {
    }

    @Override
    public final void onBeforeDownload() {
    }

    @Override
    public final void onAfterDownload() {
    }

    @Override
    public final void onAfterApply() {
    }
}
