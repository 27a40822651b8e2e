/*
 * Runs one payment on a worker thread. It waits until PayServiceConnection publishes the bound
 * service on the payer's shared lock, then registers the callback and makes the blocking Pay call.
 * Afterwards it clears busy, unregisters, unbinds and posts the result string to the caller's
 * Handler with what set to 1.
 */
package excel.pay;

import android.os.Handler;
import android.os.Message;

final class PayRunnable implements Runnable
{
    final SecurePayer payer;

    private final String orderInfo;

    private final int messageWhat;

    private final Handler handler;

    PayRunnable(SecurePayer _payer, String orderInfo, Handler handler)
    {
        payer = _payer;
        this.orderInfo = orderInfo;
        // 支付结果消息的 what 值
        messageWhat = 1;
        this.handler = handler;
    }

    public final void run()
    {
        try
        {
            // Wait for Service
            synchronized (payer.lock)
            {
                // The check is made under the same lock that onServiceConnected holds while
                // storing and notifying, so that notify cannot slip in between this check and the
                // wait.
                if (payer.payService == null)
                {
                    payer.lock.wait();
                }
            }
            // Register for callback
            payer.payService.registerCallback(payer.callback);
            // Call payment service
            String strResult = payer.payService.Pay(orderInfo);
            // Remove callback and unbind service
            payer.busy = false;
            // busy was cleared just before this, so SecurePayer.pay accepts a new request even
            // while cleanup is still running.
            payer.payService.unregisterCallback(payer.callback);
            payer.activity.getApplicationContext()
                    .unbindService(payer.connection);
            // Clearing payService makes the next pay call bind the service again.
            payer.payService = null;
            // send to caller
            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = strResult;
            handler.sendMessage(msg);
        }

        catch (Exception e)
        {
            e.printStackTrace();
            payer.busy = false;
            // Each cleanup step is guarded on its own, because payService may be null here and one
            // failure must not skip the unbind or the message.
            try
            {
                payer.payService.unregisterCallback(payer.callback);
            }
            catch (Exception ignored)
            {
            }
            try
            {
                payer.activity.getApplicationContext()
                        .unbindService(payer.connection);
            }
            catch (Exception ignored)
            {
            }
            payer.payService = null;
            Message msg = new Message();
            msg.what = messageWhat;
            // The caller gets the exception text in place of a result string, under the same what
            // value.
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }
}
