/*
 * Provides a shared JSON envelope for protocol requests. Header values live in public fields.
 * toJson writes them into a reusable JSONObject and then attaches the Body object that a subclass
 * supplies by overriding buildBody. The class is Serializable; the JSON buffer is transient and is
 * recreated when an object is read back.
 */
package protocol;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProtocolConstants;

public abstract class BaseRequest
  implements Serializable
{
  private static final long serialVersionUID = 1064766153542759928L;
  public static final int TYPE_DEFAULT = 1;
  public static final int TYPE_NONE = 0;
  public String nodeId = "absc";
  /**
   * toJson keeps writing into this same object, so a key written by an earlier call, such as
   * TokenID, remains if a later call skips it.
   */
  protected transient JSONObject json = new JSONObject();
  public int commandId = 1;
  public String tokenId = "";
  public int retCode = 0;
  public int msgId = 0;
  public String version = ProtocolConstants.VERSION;
  public int nodeType = 0;
  public String remark = "";

  public BaseRequest()
  {
  }

  /**
   * After default deserialization the transient json field would be null, and toJson would then
   * throw; a fresh object is created here.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    this.json = new JSONObject();
  }

  public BaseRequest(int commandId, int msgId)
  {
    this.commandId = commandId;
    this.msgId = msgId;
  }

  /**
   * Any null or empty nodeId or tokenId passed here is later left out of the header by toJson.
   */
  public BaseRequest(int commandId, int msgId, int nodeType, String nodeId, String tokenId)
  {
    this.commandId = commandId;
    this.msgId = msgId;
    this.nodeType = nodeType;
    this.nodeId = nodeId;
    this.tokenId = tokenId;
  }

  /**
   * Returning null, the base behaviour, makes toJson emit no Body key.
   */
  protected JSONObject buildBody()
    throws JSONException
  {
    return null;
  }

  public String toJson()
    throws JSONException
  {
    this.json.put("CommandID", this.commandId);
    this.json.put("MsgID", this.msgId);
    this.json.put("NodeType", this.nodeType);
    this.json.put("RetCode", this.retCode);
    // NodeID and TokenID are written only when non-null and non-empty; the other header keys are
    // written on every call.
    if ((this.nodeId != null) && (!"".equals(this.nodeId)))
      this.json.put("NodeID", this.nodeId);
    this.json.put("Version", this.version);
    if ((this.tokenId != null) && (!"".equals(this.tokenId)))
      this.json.put("TokenID", this.tokenId);
    // buildBody runs on each toJson call, so subclass fields set after construction still reach
    // the output.
    JSONObject body = buildBody();
    if (body != null)
      this.json.put("Body", body);
    return this.json.toString();
  }

  public void setMsgId(int msgId)
  {
    this.msgId = msgId;
  }

  public void setNodeId(String nodeId)
  {
    this.nodeId = nodeId;
  }

  public void setTokenId(String tokenId)
  {
    this.tokenId = tokenId;
  }
}
