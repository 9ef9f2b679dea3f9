/*
 * Builds a key-exchange request. The constructor asks KeyManager for a new key pair and copies its
 * sign-key sequence, modulus and public key into body fields. It also writes the encoded private
 * key and the modulus onto the caller's SessionInfo, in its qq and wechat fields. The caller must
 * therefore keep that session object for later steps. buildBody sends only the fields that are
 * non-empty.
 */
package protocol;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyManager;
import unnamed.ProtocolConstants;
import unnamed.StringUtil;

public class KeyExchangeRequest extends BaseRequest
{
  /**
   * Java serialization recognises only a field named serialVersionUID, so this class's stream
   * version is computed by the runtime from its shape.
   */
  private static final long serialVersionUID2 = 1L;
  String clientModKey;
  String clientPublicKey;
  String clientVersion;
  String keyBegSeq;
  String keyEndSeq;
  String signKeySeq;
  /**
   * No constructor sets terminalId; it stays null and is left out of the body unless setTerminalId
   * is called.
   */
  String terminalId;

  public KeyExchangeRequest(SessionInfo sessionInfo)
  {
    this.commandId = ProtocolConstants.CMD_KEY_EXCHANGE;
    // KeyBegSeq and KeyEndSeq are fixed strings, "1" and "16", in every request built by this
    // constructor.
    this.keyBegSeq = "1";
    KeyManager.KeyPairInfo keyPair = KeyManager.getInstance().createKeyPair();
    this.signKeySeq = keyPair.getSignKeySeq();
    this.clientModKey = keyPair.getModulus();
    this.clientVersion = "AndriodPlug_3.3.0";
    this.clientPublicKey = keyPair.getPublicKey();
    this.keyEndSeq = "16";
    // sessionInfo must be non-null. Each construction overwrites the session's qq and wechat
    // values with those of the newly created key pair.
    sessionInfo.setQq(StringUtil.encode(keyPair.getPrivateKey()));
    sessionInfo.setWechat(keyPair.getModulus());
  }

  /**
   * A field goes into the body only when StringUtil.isEmpty is false. For example, without
   * setTerminalId the body carries six keys.
   */
  public JSONObject buildBody()
    throws JSONException
  {
    JSONObject body = new JSONObject();
    if (!StringUtil.isEmpty(this.keyBegSeq))
      body.put("KeyBegSeq", this.keyBegSeq);
    if (!StringUtil.isEmpty(this.signKeySeq))
      body.put("SignKeySeq", this.signKeySeq);
    if (!StringUtil.isEmpty(this.clientModKey))
      body.put("ClientModKey", this.clientModKey);
    if (!StringUtil.isEmpty(this.clientVersion))
      body.put("ClientVersion", this.clientVersion);
    if (!StringUtil.isEmpty(this.clientPublicKey))
      body.put("ClientPublicKey", this.clientPublicKey);
    if (!StringUtil.isEmpty(this.keyEndSeq))
      body.put("KeyEndSeq", this.keyEndSeq);
    if (!StringUtil.isEmpty(this.terminalId))
      body.put("TerminalID", this.terminalId);
    return body;
  }

  public String getClientModKey()
  {
    return this.clientModKey;
  }

  public String getClientPublicKey()
  {
    return this.clientPublicKey;
  }

  public String getClientVersion()
  {
    return this.clientVersion;
  }

  public String getKeyBegSeq()
  {
    return this.keyBegSeq;
  }

  public String getKeyEndSeq()
  {
    return this.keyEndSeq;
  }

  public String getSignKeySeq()
  {
    return this.signKeySeq;
  }

  public String getTerminalId()
  {
    return this.terminalId;
  }

  public void setClientModKey(String clientModKey)
  {
    this.clientModKey = clientModKey;
  }

  public void setClientPublicKey(String clientPublicKey)
  {
    this.clientPublicKey = clientPublicKey;
  }

  public void setClientVersion(String clientVersion)
  {
    this.clientVersion = clientVersion;
  }

  public void setKeyBegSeq(String keyBegSeq)
  {
    this.keyBegSeq = keyBegSeq;
  }

  public void setKeyEndSeq(String keyEndSeq)
  {
    this.keyEndSeq = keyEndSeq;
  }

  public void setSignKeySeq(String signKeySeq)
  {
    this.signKeySeq = signKeySeq;
  }

  public void setTerminalId(String terminalId)
  {
    this.terminalId = terminalId;
  }
}
