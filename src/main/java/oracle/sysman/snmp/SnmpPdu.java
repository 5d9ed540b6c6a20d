package oracle.sysman.snmp;

/**
* This class models the SNMP PDUs other than the v1 trap (get, get next,
* response, set, get bulk, inform, v2 trap, report):
* <code>[type] { request-id, error-status, error-index, variable-bindings }</code>.
*/
public class SnmpPdu extends SnmpGenericPdu
{
  /**
  * The error-status names of RFC 3416, indexed by error-status.
  */
  public static final String[] errorStatus = { "noError", "tooBig",
    "noSuchName", "badValue", "readOnly", "genErr", "noAccess", "wrongType",
    "wrongLength", "wrongEncoding", "wrongValue", "noCreation",
    "inconsistentValue", "resourceUnavailable", "commitFailed", "undoFailed",
    "authorizationError", "notWritable", "inconsistentName" };

  /**
   * Until set, a new PDU encodes request-id, error-status and error-index as 0.
   */
  private SnmpInt requestId = new SnmpInt(0);
  private SnmpInt errStatus = new SnmpInt(0);
  private SnmpInt errIndex = new SnmpInt(0);
  private static final String DECODE_ERROR = "Cannot decode SNMP PDU";

  public SnmpPdu(int type) throws SnmpFormatException
  {
    super(type);
  }

  public int length()
  {
    // Sizes the scratch buffers. The extra 4 bytes leave room for the PDU's own header.
    return 4 + requestId.length() + errStatus.length() + errIndex.length() + bindLength();
  }

  public byte[] encode() throws SnmpFormatException
  {
    // Encoded into a buffer big enough for the worst case, then trimmed to the bytes actually
    // written.
    byte buf[] = new byte[length()];
    int len = encode(buf, 0);
    byte newbuf[] = new byte[len];
    System.arraycopy(buf, 0, newbuf, 0, len);
    return newbuf;
  }

  public int encode(byte buf[], int offset) throws SnmpFormatException
  {
    // The body goes to a scratch buffer first because the header must hold the body's length.
    byte tempbuf[] = new byte[length()];
    int encodedLen = requestId.encode(tempbuf, 0);
    encodedLen += errStatus.encode(tempbuf, encodedLen);
    encodedLen += errIndex.encode(tempbuf, encodedLen);
    encodedLen += encodeVarBinds(tempbuf, encodedLen);
    int hlen = (new ASN1()).encodeHeader(buf, offset, getType(), encodedLen);
    // The body must fit after the header in the caller's buffer. Otherwise this throws before
    // copying.
    if(buf.length < offset + hlen + encodedLen)
      throw new ArrayIndexOutOfBoundsException("Not enough buffer space");
    System.arraycopy(tempbuf, 0, buf, offset + hlen, encodedLen);
    return hlen + encodedLen;
  }

  public int decode(byte buf[], int offset) throws SnmpFormatException
  {
    ASN1 asn1 = new ASN1();
    // The header is read twice: once for the type, once for the data length. getByteLen then gives
    // the header's size.
    setType(asn1.decodeHeader(buf, offset));
    int dataLen = asn1.decodeHeader(buf, offset, getType());
    int headerLen = asn1.getByteLen();
    // The declared length must fit within the buffer.
    if(dataLen + headerLen + offset > buf.length)
      throw new SnmpFormatException(DECODE_ERROR);
    int pos = headerLen;
    pos += requestId.decode(buf, offset + pos);
    pos += errStatus.decode(buf, offset + pos);
    pos += errIndex.decode(buf, offset + pos);
    pos += decodeVarBinds(buf, offset + pos);
    // The fields must use exactly the declared length. Extra or missing bytes are rejected.
    if(pos - headerLen != dataLen)
      throw new SnmpFormatException(DECODE_ERROR);
    // Bytes consumed from offset, header included.
    return pos;
  }

  public int getRequestId()
  {
    return requestId.getInt();
  }

  public void setRequestId(int id)
  {
    requestId.setInt(id);
  }

  public int getErrorStatus()
  {
    return errStatus.getInt();
  }

  public int getErrorIndex()
  {
    return errIndex.getInt();
  }

  public String toString()
  {
    String s = System.getProperty("line.separator");
    return "PDU type: " + getType() + ", request-id: " + requestId +
      ", error-status: " + errStatus + ", error-index: " + errIndex + s +
      super.toString();
  }
}
