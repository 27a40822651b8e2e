package excel.pay;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The callback SecurePayer registers with the pay plug-in while a payment runs. The plug-in
 * calls nothing on it, so it keeps nothing of the payer that creates it.
 */
final class RemoteServiceCallback implements IRemoteServiceCallback
{
	RemoteServiceCallback(SecurePayer payer)
	{
	}
}
