/*
 * Mutable holder for one order's payment details. copy() duplicates all nine fields, but only
 * after six required strings are found non-empty.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 订单相关的各种信息
 */

public class PayParam
{
    private String orderId;
    private String subject;
    private String payType;
    private String notifyUrl;
    private String callbackUrl;
    private String extra;
    /**
     * Defaults to 0 and isn't range-checked in this class. WalletPayManager accepts only 1 to
     * 500000.
     */
    private int price;
    private String body;
    private String sign;

    public PayParam()
    {

    }

    /**
     * Requires orderId, subject, body, notifyUrl, callbackUrl and payType, rejecting both null and
     * "". extra, sign and price are optional here.
     */
    private boolean checkRequiredFields() {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(body) || TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(callbackUrl) || TextUtils.isEmpty(payType)) {
            return false;
        }
        return true;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public int getPrice()
    {
        return price;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getNotifyUrl()
    {
        return notifyUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackUrl()
    {
        return callbackUrl;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public String getSign()
    {
        return sign;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Throws IllegalArgumentException rather than returning null. Optional extra and sign are
     * carried over as-is, even when null.
     */
    public final PayParam copy() {
        if (!checkRequiredFields()) {
            throw new IllegalArgumentException("can't copy original object for pay param");
        }
        PayParam copy = new PayParam();
        copy.setOrderId(getOrderId());
        copy.setSubject(getSubject());
        copy.setPayType(getPayType());
        copy.setNotifyUrl(getNotifyUrl());
        copy.setCallbackUrl(getCallbackUrl());
        copy.setExtra(getExtra());
        copy.setPrice(getPrice());
        copy.setBody(getBody());
        copy.setSign(getSign());
        return copy;
    }
}
