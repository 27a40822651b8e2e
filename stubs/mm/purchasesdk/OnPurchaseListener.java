package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the billing SDK's callback interface (the SDK itself is not part of this build):
 * the answers to init, order, query and unsubscribe, and the four steps around them. Only the
 * methods the app implements (excel.ui.PurchaseListener).
 */
public interface OnPurchaseListener
{
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);

	void onQueryFinish(int code, HashMap result);

	void onUnsubscribeFinish(int code);

	void onBeforeApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onAfterApply();
}
