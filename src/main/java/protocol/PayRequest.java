/*
 * Builds a payment request. Fields are filled either by the full constructor or by setters.
 * buildBody always writes the four int fields (PayAccount, OrderPrice, RealPrice and
 * ProductPrice), sending 0 for any left unset. It adds each string field only when
 * StringUtil.isEmpty is false. No check relates the prices to one another or requires any
 * identifier to be present.
 */
package protocol;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProtocolConstants;
import unnamed.StringUtil;

public class PayRequest extends BaseRequest
{
  private static final long serialVersionUID = -3404490713014313757L;
  private String channelSource;
  private String cpId;
  /**
   * Only the no-argument constructor keeps this default; the full constructor replaces it, and a
   * null or empty value then drops FeeId from the body.
   */
  private String feeId = "1";
  private String loginSource;
  private String oldPayTransId;
  private int orderPrice;
  private int payAccount;
  private String productName;
  private int productPrice;
  private String qcookie;
  private String qihooId;
  private int realPrice;
  private String tcookie;
  private String openId;
  private String transId;

  /**
   * Only commandId is set; the int fields stay 0 and are still sent as 0.
   */
  public PayRequest()
  {
    this.commandId = ProtocolConstants.CMD_PAY;
  }

  /**
   * Many adjacent String and int parameters share types, so swapping two of them still compiles
   * and silently sends values under the wrong keys. The order is account, old and new transaction
   * IDs, order and real price, product name and price, then feeId through qcookie.
   */
  public PayRequest(int payAccount, String oldPayTransId, String transId, int orderPrice, int realPrice, String productName, int productPrice, String feeId, String cpId, String channelSource, String qihooId, String openId, String loginSource, String tcookie, String qcookie)
  {
    this.commandId = ProtocolConstants.CMD_PAY;
    this.payAccount = payAccount;
    this.oldPayTransId = oldPayTransId;
    this.transId = transId;
    this.orderPrice = orderPrice;
    this.realPrice = realPrice;
    this.productName = productName;
    this.productPrice = productPrice;
    this.feeId = feeId;
    this.cpId = cpId;
    this.channelSource = channelSource;
    this.qihooId = qihooId;
    this.openId = openId;
    this.loginSource = loginSource;
    this.tcookie = tcookie;
    this.qcookie = qcookie;
  }

  public JSONObject buildBody()
    throws JSONException
  {
    JSONObject body = new JSONObject();
    // The int fields have no empty state, so they are written on every call, unlike the string
    // fields.
    body.put("PayAccount", this.payAccount);
    // oldPayTransId and transId are each independent: either, both or neither may appear.
    if (!StringUtil.isEmpty(this.oldPayTransId))
      body.put("OldPayTransID", this.oldPayTransId);
    if (!StringUtil.isEmpty(this.transId))
      body.put("TransID", this.transId);
    body.put("OrderPrice", this.orderPrice);
    body.put("RealPrice", this.realPrice);
    if (!StringUtil.isEmpty(this.productName))
      body.put("ProductName", this.productName);
    body.put("ProductPrice", this.productPrice);
    if (!StringUtil.isEmpty(this.feeId))
      body.put("FeeId", this.feeId);
    if (!StringUtil.isEmpty(this.cpId))
      body.put("CpId", this.cpId);
    if (!StringUtil.isEmpty(this.channelSource))
      body.put("ChannelSource", this.channelSource);
    if (!StringUtil.isEmpty(this.qihooId))
      body.put("QihooId", this.qihooId);
    if (!StringUtil.isEmpty(this.openId))
      body.put("OpenId", this.openId);
    if (!StringUtil.isEmpty(this.loginSource))
      body.put("LoginSource", this.loginSource);
    // Tcookie and Qcookie are copied as given, with no encoding applied here.
    if (!StringUtil.isEmpty(this.tcookie))
      body.put("Tcookie", this.tcookie);
    if (!StringUtil.isEmpty(this.qcookie))
      body.put("Qcookie", this.qcookie);
    // channelSource is written as ChannelSource even though only its getter and setter are defined
    // further below.
    return body;
  }

  public String getCpId()
  {
    return this.cpId;
  }

  public String getOldPayTransId()
  {
    return this.oldPayTransId;
  }

  public int getOrderPrice()
  {
    return this.orderPrice;
  }

  public int getPayAccount()
  {
    return this.payAccount;
  }

  public String getProductName()
  {
    return this.productName;
  }

  public String getQcookie()
  {
    return this.qcookie;
  }

  public String getQihooId()
  {
    return this.qihooId;
  }

  public int getRealPrice()
  {
    return this.realPrice;
  }

  public String getTcookie()
  {
    return this.tcookie;
  }

  public String getLoginSource() {
      return loginSource;
  }

  public String getOpenId() {
      return openId;
  }

  public String getTransId()
  {
    return this.transId;
  }

  public void setChannelSource(String channelSource)
  {
    this.channelSource = channelSource;
  }

  public void setCpId(String cpId)
  {
    this.cpId = cpId;
  }

  public void setOldPayTransId(String oldPayTransId)
  {
    this.oldPayTransId = oldPayTransId;
  }

  public void setOrderPrice(int orderPrice)
  {
    this.orderPrice = orderPrice;
  }

  public void setPayAccount(int payAccount)
  {
    this.payAccount = payAccount;
  }

  public void setProductName(String productName)
  {
    this.productName = productName;
  }

  public void setQcookie(String qcookie)
  {
    this.qcookie = qcookie;
  }

  public void setQihooId(String qihooId)
  {
    this.qihooId = qihooId;
  }

  public void setOpenId(String openId) {
      this.openId = openId;
  }

  public void setLoginSource(String loginSource) {
      this.loginSource = loginSource;
  }

  public void setRealPrice(int realPrice)
  {
    this.realPrice = realPrice;
  }

  public void setTcookie(String tcookie)
  {
    this.tcookie = tcookie;
  }

  public void setTransId(String transId)
  {
    this.transId = transId;
  }

  public int getProductPrice() {
      return productPrice;
  }

  /**
   * Stores the value as given; negative or zero prices are not rejected.
   */
  public void setProductPrice(int tmp){
      this.productPrice = tmp;
  }

  public String getFeeId(){
      return feeId;
  }

  /**
   * An empty string makes buildBody omit FeeId rather than send the default "1".
   */
  public void setFeeId(String tmp){
      this.feeId = tmp;
  }
  
  public String getChannelSource(){
      return channelSource;
  }
}
