/*
 * Turns the bound service's binder into the IAlixPay interface and wakes the payment thread
 * waiting on the payer's lock.
 */
package excel.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

//连接后，得到支付接口
final class PayServiceConnection implements ServiceConnection
{
    final SecurePayer payer;

    PayServiceConnection(SecurePayer _payer)
    {
        payer = _payer;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // Storing under the lock pairs with PayRunnable's null check.
        synchronized (payer.lock)
        {
            payer.payService = IAlixPay.Stub.asInterface(service);
            payer.lock.notify();
        }
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        payer.payService = null;
    }
}
