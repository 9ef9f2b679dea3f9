/*
 * Holds session and account state as plain Serializable getter and setter pairs with no
 * validation. Strings start as null, except imei, mac, ip, city, qq, wechat and alipay, which
 * start as empty strings. Ints start at 0. KeyExchangeRequest writes into qq and wechat, so those
 * two fields carry key material after a key exchange.
 */
package protocol;

import java.io.Serializable;

import unnamed.AccountInfo;

public class SessionInfo
  implements Serializable
{
  /**
   * Keeping this constant lets streams written with an older field set still be read; fields
   * missing from the stream come back as null or 0.
   */
  private static final long serialVersionUID = 289571723828092644L;
  private int status;
  private String secret;
  private String region;
  /**
   * Serialising a session with a non-null profile throws NotSerializableException unless
   * AccountInfo is itself Serializable.
   */
  private AccountInfo profile;
  private String userId;
  private int resultCode;
  private int errorCode;
  private String token;
  private int count;
  private int index;
  private String nickname;
  private String avatar;
  private String phone;
  private String email;
  private String address;
  private String deviceId;
  private String packageName;
  private String appVersion;
  private int pageIndex;
  private int pageSize;
  private int serviceType;
  private String channelId;
  private String signature;
  private String nonce;
  private String sessionId;
  /**
   * These empty-string defaults come from field initialisers, which do not run on deserialisation;
   * a stream lacking one of these fields yields null, not "".
   */
  private String imei = "";
  private String mac = "";
  private String ip = "";
  private String city = "";
  /**
   * KeyExchangeRequest stores the StringUtil-encoded private key here, replacing it on every
   * construction.
   */
  private String qq = "";
  /**
   * KeyExchangeRequest stores the key pair's modulus here, alongside the private key in qq.
   */
  private String wechat = "";
  private String alipay = "";

  /**
   * Returns whatever was last stored, which after a key exchange is the modulus.
   */
  public String getWechat()
  {
    return this.wechat;
  }

  public String getAlipay()
  {
    return this.alipay;
  }

  public int getStatus()
  {
    return this.status;
  }

  public String getSecret()
  {
    return this.secret;
  }

  public String getRegion()
  {
    return this.region;
  }

  /**
   * Returns the stored reference itself, so changes made through it affect this session.
   */
  public AccountInfo getProfile()
  {
    return this.profile;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }

  public void setPageSize(int pageSize)
  {
    this.pageSize = pageSize;
  }

  public void setProfile(AccountInfo profile)
  {
    this.profile = profile;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getNonce()
  {
    return this.nonce;
  }

  public void setServiceType(int serviceType)
  {
    this.serviceType = serviceType;
  }

  public void setNonce(String nonce)
  {
    this.nonce = nonce;
  }

  public int getPageSize()
  {
    return this.pageSize;
  }

  public void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }

  public void setChannelId(String channelId)
  {
    this.channelId = channelId;
  }

  public int getServiceType()
  {
    return this.serviceType;
  }

  /**
   * resultCode and errorCode are stored independently; nothing here keeps them consistent.
   */
  public void setResultCode(int resultCode)
  {
    this.resultCode = resultCode;
  }

  public void setDeviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }

  public String getChannelId()
  {
    return this.channelId;
  }

  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public void setSignature(String signature)
  {
    this.signature = signature;
  }

  public String getDeviceId()
  {
    return this.deviceId;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public void setAppVersion(String appVersion)
  {
    this.appVersion = appVersion;
  }

  public String getSignature()
  {
    return this.signature;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public int getPageIndex()
  {
    return this.pageIndex;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  public String getAppVersion()
  {
    return this.appVersion;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public String getPackageName()
  {
    return this.packageName;
  }

  public void setToken(String token)
  {
    this.token = token;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }

  public String getEmail()
  {
    return this.email;
  }

  public void setAvatar(String avatar)
  {
    this.avatar = avatar;
  }

  public int getResultCode()
  {
    return this.resultCode;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public int getErrorCode()
  {
    return this.errorCode;
  }

  public void setAddress(String address)
  {
    this.address = address;
  }

  public String getToken()
  {
    return this.token;
  }

  /**
   * Accepts null, which replaces the empty-string default, so getImei can then return null.
   */
  public void setImei(String imei)
  {
    this.imei = imei;
  }

  public int getCount()
  {
    return this.count;
  }

  public void setMac(String mac)
  {
    this.mac = mac;
  }

  public int getIndex()
  {
    return this.index;
  }

  public void setIp(String ip)
  {
    this.ip = ip;
  }

  public String getNickname()
  {
    return this.nickname;
  }

  public void setCity(String city)
  {
    this.city = city;
  }

  public String getAvatar()
  {
    return this.avatar;
  }

  /**
   * Called by KeyExchangeRequest with the encoded private key; any other caller overwrites that
   * value.
   */
  public void setQq(String qq)
  {
    this.qq = qq;
  }

  public String getPhone()
  {
    return this.phone;
  }

  /**
   * Called by KeyExchangeRequest with the modulus; a later call here replaces it.
   */
  public void setWechat(String wechat)
  {
    this.wechat = wechat;
  }

  public String getAddress()
  {
    return this.address;
  }

  public void setAlipay(String alipay)
  {
    this.alipay = alipay;
  }

  public String getImei()
  {
    return this.imei;
  }

  public void setSecret(String secret)
  {
    this.secret = secret;
  }

  public String getMac()
  {
    return this.mac;
  }

  public void setRegion(String region)
  {
    this.region = region;
  }

  public String getIp()
  {
    return this.ip;
  }

  public String getCity()
  {
    return this.city;
  }

  /**
   * Returns the stored string unchanged, with no decoding, even when it holds the encoded private
   * key.
   */
  public String getQq()
  {
    return this.qq;
  }
}
