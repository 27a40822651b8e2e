package mm.purchasesdk;

import android.content.Context;
import java.util.HashMap;

/**
 * Stand-in for the billing SDK's entry point (the SDK itself is not part of this build), with the
 * members the app calls. No billing service is reachable from here, so every order is answered
 * as not paid. Answers come straight back to the listener.
 */
public final class Purchase
{
	// this stand-in's answer codes (102 is the code the app takes as paid)
	static final int INIT_DONE = 100;
	static final int PAID = 102;
	static final int UNPAID = 401;

	/**
	 * Test hook: while true, an order is answered as paid. Only test code sets it; the app and
	 * the stand-ins never do.
	 */
	public static boolean paidForTests = false;

	private static Purchase instance;

	private Purchase()
	{
	}

	public static synchronized Purchase getInstance()
	{
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void init(Context context, OnPurchaseListener listener)
	{
		listener.onInitFinish(INIT_DONE);
	}

	/** Orders the product payCode: not paid (unless a test set paidForTests). */
	public void order(Context context, String payCode, OnPurchaseListener listener)
	{
		if (!paidForTests)
		{
			listener.onBillingFinish(UNPAID, null);
			return;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("OrderId", "T" + System.currentTimeMillis());
		result.put("Paycode", payCode);
		listener.onBillingFinish(PAID, result);
	}

	/** The text for an answer code. */
	public static String getReason(int code)
	{
		switch (code)
		{
		case INIT_DONE:
			return "初始化完成";
		case PAID:
			return "订购成功";
		case UNPAID:
			return "未支付（没有可用的计费服务）";
		default:
			return "未知结果(" + code + ")";
		}
	}
}
