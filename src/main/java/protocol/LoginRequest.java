/*
 * Builds a login request. The constructors differ in which header fields they set (nodeType,
 * nodeId, tokenId) and in whether a ParamList is attached. buildBody adds each optional string
 * only when it is non-empty. It always adds ParamNum, which it recomputes from paramList at build
 * time. Any paramNum from a constructor or setter is therefore replaced when the request is
 * serialised.
 */
package protocol;

import org.json.JSONException;
import org.json.JSONObject;

import param.ParamList;
import unnamed.ProtocolConstants;
import unnamed.StringUtil;

public class LoginRequest extends BaseRequest
{
  private static final long serialVersionUID = -5042834137562608923L;
  private String androidVersion;
  private String apkVersion;
  private String openId;
  private String accessToken;
  private String coolyunAppId;
  private ParamList paramList;
  private String clientType;
  /**
   * Empty by default, so TempKey is left out of the body unless setTempKey supplies a value.
   */
  private String tempKey = "";
  /**
   * This default survives only in the no-argument constructor; every other constructor replaces
   * it, and a null or empty replacement drops ClientName from the body.
   */
  private String clientName = "000000000000000";
  /**
   * This starting value, like any later one, is overwritten by buildBody, which sends the actual
   * list count or 0.
   */
  private int paramNum = 2;
  private String clientDc = "";

  /**
   * Only commandId is set here; msgId keeps the base default of 0 and nodeType stays 0.
   */
  public LoginRequest()
  {
    this.commandId = ProtocolConstants.CMD_LOGIN;
  }

  /**
   * Unlike the three-argument form below, this one also sets nodeType; nodeId keeps the base
   * default and tokenId stays empty.
   */
  public LoginRequest(int msgId, int nodeType, String clientName, String clientDc)
  {
    super(ProtocolConstants.CMD_LOGIN, msgId);
    this.clientName = clientName;
    this.clientDc = clientDc;
    this.paramNum = 0;
    this.nodeType = nodeType;
  }

  public LoginRequest(int msgId, int nodeType, String clientName, String clientDc, ParamList paramList)
  {
    super(ProtocolConstants.CMD_LOGIN, msgId);
    this.clientName = clientName;
    this.clientDc = clientDc;
    this.paramNum = paramList != null ? paramList.count() : 0;
    this.paramList = paramList;
    this.nodeType = nodeType;
  }

  /**
   * nodeId and tokenId go through the base constructor, so a null or empty value here removes
   * NodeID or TokenID from the header.
   */
  public LoginRequest(int msgId, int nodeType, String nodeId, String tokenId, String clientName, String clientDc)
  {
    super(ProtocolConstants.CMD_LOGIN, msgId, nodeType, nodeId, tokenId);
    this.clientName = clientName;
    this.clientDc = clientDc;
    this.paramNum = 0;
  }

  /**
   * nodeType is not set here and stays 0.
   */
  public LoginRequest(int msgId, String clientName, String clientDc)
  {
    super(ProtocolConstants.CMD_LOGIN, msgId);
    this.clientName = clientName;
    this.clientDc = clientDc;
    this.paramNum = 0;
  }

  /**
   * A null paramList is allowed; it yields ParamNum 0 and no ParamList key.
   */
  public LoginRequest(int msgId, String clientName, String clientDc, ParamList paramList)
  {
    super(ProtocolConstants.CMD_LOGIN, msgId);
    this.clientName = clientName;
    this.clientDc = clientDc;
    this.paramNum = paramList != null ? paramList.count() : 0;
    this.paramList = paramList;
  }

  public String getAccessToken()
  {
    return this.accessToken;
  }

  public String getAndroidVersion()
  {
    return this.androidVersion;
  }

  public String getApkVersion()
  {
    return this.apkVersion;
  }

  public JSONObject buildBody()
    throws JSONException
  {
    JSONObject body = new JSONObject();
    if (!StringUtil.isEmpty(this.clientName))
      body.put("ClientName", this.clientName);
    if (!StringUtil.isEmpty(this.clientDc))
      body.put("ClientDC", this.clientDc);
    if (!StringUtil.isEmpty(this.tempKey))
      body.put("TempKey", this.tempKey);
    // The list is embedded through its own toJson result, so its format is decided by ParamList.
    if (this.paramList != null)
      body.put("ParamList", this.paramList.toJson());
    if (!StringUtil.isEmpty(this.apkVersion))
      body.put("ApkOrSdkVersion", this.apkVersion);
    if (!StringUtil.isEmpty(this.clientType))
      body.put("ClientType", this.clientType);
    if (!StringUtil.isEmpty(this.accessToken))
      body.put("Access_token", this.accessToken);
    if (!StringUtil.isEmpty(this.coolyunAppId))
      body.put("Coolyun_Appid", this.coolyunAppId);
    if (!StringUtil.isEmpty(this.openId))
      body.put("Openid", this.openId);
    if (!StringUtil.isEmpty(this.androidVersion))
      body.put("AndroidVersion", this.androidVersion);
    // ParamNum always matches the list at build time. Example: construct with a 3-item list, then
    // call setParamList(null), and the body sends ParamNum 0.
    this.paramNum = this.paramList != null ? this.paramList.count() : 0;
    body.put("ParamNum", this.paramNum);
    return body;
  }

  public String getClientDc()
  {
    return this.clientDc;
  }

  public String getClientName()
  {
    return this.clientName;
  }

  public String getClientType()
  {
    return this.clientType;
  }

  public String getCoolyunAppId()
  {
    return this.coolyunAppId;
  }

  public String getOpenId()
  {
    return this.openId;
  }

  public ParamList getParamList()
  {
    return this.paramList;
  }

  /**
   * Reflects the count from the last buildBody call or constructor, not necessarily the current
   * list.
   */
  public int getParamNum()
  {
    return this.paramNum;
  }

  public String getTempKey()
  {
    return this.tempKey;
  }

  public void setAccessToken(String accessToken)
  {
    this.accessToken = accessToken;
  }

  public void setAndroidVersion(String androidVersion)
  {
    this.androidVersion = androidVersion;
  }

  public void setApkVersion(String apkVersion)
  {
    this.apkVersion = apkVersion;
  }

  public void setClientDc(String clientDc)
  {
    this.clientDc = clientDc;
  }

  public void setClientName(String clientName)
  {
    this.clientName = clientName;
  }

  public void setClientType(String clientType)
  {
    this.clientType = clientType;
  }

  public void setCoolyunAppId(String coolyunAppId)
  {
    this.coolyunAppId = coolyunAppId;
  }

  public void setOpenId(String openId)
  {
    this.openId = openId;
  }

  public void setParamList(ParamList paramList)
  {
    this.paramList = paramList;
  }

  /**
   * Has no effect on the sent body, because buildBody recomputes paramNum from paramList.
   */
  public void setParamNum(int paramNum)
  {
    this.paramNum = paramNum;
  }

  public void setTempKey(String tempKey)
  {
    this.tempKey = tempKey;
  }
}
