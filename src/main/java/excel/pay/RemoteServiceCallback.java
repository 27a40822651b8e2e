package excel.pay;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The callback SecurePayer registers with the pay plug-in while a payment runs.
 */
final class RemoteServiceCallback implements IRemoteServiceCallback
{
	final SecurePayer payer;

	RemoteServiceCallback(SecurePayer _payer)
	{
		payer = _payer;
	}
}
