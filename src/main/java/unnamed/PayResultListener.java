/*
 * Callback receiving a payment's final result, an error or a progress update, each tagged with an
 * order id.
 */
package unnamed;

/**
 * 支付回调接口
 */

public interface PayResultListener
{
	public void onResult(int resultCode, String orderId, String orderStatus);

	public void onError(int errorCode, String errorMsg, String orderId);
	
	public void onProgress(int orderPlaceCode, String errorMsg, String orderId);
}
