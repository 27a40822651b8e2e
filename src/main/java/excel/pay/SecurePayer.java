package excel.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

final public class SecurePayer
{
    static String TAG = "MobileSecurePayer";
    /**
     * 支付宝插件支付接口，服务连接前为空。
     **/
    IAlixPay payService = null;
    /**
     * 锁定对象
     **/
    Integer lock = 0;
    /**
     * 支付服务的连接对象。
     **/
    ServiceConnection connection = null;
    /**
     * 支付进行中时拒绝新的请求。
     **/
    boolean busy = false;
    /**
     * 主activity
     **/
    Activity activity = null;
    /*
     * 提供一个服务的回调接口。
     */
    IRemoteServiceCallback callback = null;

    public SecurePayer()
    {
        connection = new PayServiceConnection(this);
        callback = new RemoteServiceCallback(this);
    }

    /**
     * Returns false and starts nothing while an earlier payment is still running. Otherwise it
     * binds the service when no interface is held yet and runs the payment on a new thread.
     */
    public final boolean pay(String rawOrderInfo, Handler callbackHandler,
            Activity callerActivity)
    {
        if (busy)
        {
            return false;
        } else
            busy = true;
        activity = callerActivity;
        if (payService == null)
        {
            // Binding is asynchronous, so the worker thread waits on lock until onServiceConnected
            // stores the interface. A service intent must name its package (Android 5 and later):
            // the plug-in's is that of its interface.
            callerActivity.getApplicationContext().bindService(
                    new Intent(IAlixPay.class.getName()).setPackage(IAlixPay.class.getPackage().getName()), connection,
                    Context.BIND_AUTO_CREATE);
        }
        new Thread(new PayRunnable(this, rawOrderInfo, callbackHandler))
                .start();
        return true;
    }
}
