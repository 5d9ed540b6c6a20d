/*
 * Holds one SNMP variable binding, an OID paired with a value, and encodes or decodes it as an
 * ASN.1 SEQUENCE (tag 48). Decoding reads the OID, then peeks at the next tag to choose the value
 * class through getVarForType, and checks that the OID and value fill the sequence exactly.
 */
package oracle.sysman.snmp;

public class SnmpVarBind
{

  private SnmpOid m_oid;
  private SnmpVar m_var;

  public SnmpVarBind()
  {
    m_oid = null;
    m_var = null;
  }

  public SnmpVarBind(SnmpOid oid, SnmpVar var)
  {
    m_oid = null;
    m_var = null;
    m_oid = oid;
    m_var = var;
  }

  /**
   * Binds the OID to an SnmpNull value, the placeholder form used when only the name matters.
   */
  public SnmpVarBind(SnmpOid oid)
  {
    m_oid = null;
    m_var = null;
    m_oid = oid;
    m_var = new SnmpNull();
  }

  /**
   * Counts only the OID and value encodings and leaves out the enclosing SEQUENCE header.
   */
  public int length()
  {
    return m_var.length() + m_oid.length();
  }

  public String toString()
  {
    if(m_oid == null)
      return "";
    else
      return "{ " + m_oid.toString() + " , " + m_var.toString() + " }";
  }

  public SnmpVar getVar()
  {
    return m_var;
  }

  public SnmpOid getOid()
  {
    return m_oid;
  }

  public void setVar(SnmpVar var)
  {
    m_var = var;
  }

  public void setOid(SnmpOid oid)
  {
    m_oid = oid;
  }

  public byte[] encode()
    throws SnmpFormatException
  {
    if(m_oid == null || m_var == null)
      throw new SnmpFormatException("SNMP variable binding is not initialized properly");
    else
    {
      byte tempbuf[] = new byte[m_oid.length() + m_var.length()];
      int nBindsLen = m_oid.encode(tempbuf, 0);
      nBindsLen += m_var.encode(tempbuf, nBindsLen);
      // For example, an OID of 10 encoded bytes and a value of 3 give a 13-byte body; the result
      // is 13 plus the header length that encodeHeader produces.
      byte hbuf[] = (new ASN1()).encodeHeader(48, nBindsLen);
      byte ret[] = new byte[hbuf.length + nBindsLen];
      System.arraycopy(hbuf, 0, ret, 0, hbuf.length);
      System.arraycopy(tempbuf, 0, ret, hbuf.length, nBindsLen);
      return ret;
    }
  }

  public int encode(byte buf[], int offset)
    throws SnmpFormatException
  {
    if(m_oid == null || m_var == null)
      throw new SnmpFormatException("SNMP variable binding is not initialized properly");
    else
    {
      byte tempbuf[] = new byte[m_oid.length() + m_var.length()];
      int nBindsLen = m_oid.encode(tempbuf, 0);
      nBindsLen += m_var.encode(tempbuf, nBindsLen);
      ASN1 asn1 = new ASN1();
      // The header is written into buf before the capacity check below.
      int nHeaderLen = asn1.encodeHeader(buf, offset, 48, nBindsLen);
      if(buf.length < offset + nHeaderLen + nBindsLen)
        throw new ArrayIndexOutOfBoundsException("Not enough buffer space");
      System.arraycopy(tempbuf, 0, buf, offset + nHeaderLen, nBindsLen);
      return nHeaderLen + nBindsLen;
    }
  }

  public int decode(byte buf[], int offset)
    throws SnmpFormatException
  {
    ASN1 asn1 = new ASN1();
    int dataLen;
    int dataOffset;
    int nBindsLenUsed;
    int dataType;
    dataOffset = offset;
    dataLen = asn1.decodeHeader(buf, dataOffset, 48);
    dataOffset += asn1.getByteLen();
    m_oid = new SnmpOid();
    nBindsLenUsed = m_oid.decode(buf, dataOffset);
    dataOffset += nBindsLenUsed;
    dataLen -= nBindsLenUsed;
    // Only peeks at the value's tag; dataOffset is not advanced, because the value's own decode
    // reads its header again.
    dataType = asn1.decodeHeader(buf, dataOffset);
    m_var = getVarForType(dataType);
    if(m_var == null)
      throw new SnmpFormatException("Unrecognized variable type");
    nBindsLenUsed = m_var.decode(buf, dataOffset);
    dataOffset += nBindsLenUsed;
    dataLen -= nBindsLenUsed;
    // The remaining length must be exactly zero after the OID and value, so trailing or missing
    // bytes are rejected.
    if(dataLen != 0)
      throw new SnmpFormatException("Unable to decode SNMP variable binding");
    // Octet strings are replaced by whatever getTcMacro returns for them.
    if(m_var instanceof SnmpOString)
      m_var = ((SnmpOString)m_var).getTcMacro();
    // Returns the bytes consumed from offset, including the SEQUENCE header.
    return dataOffset - offset;
  }

  /**
   * Maps a BER tag to an empty value object. Tag 68 (Opaque) is read as an octet string, and
   * context tags 128 to 130 become SnmpErrorVar. Any other tag returns null, which decode turns
   * into an exception.
   */
  private static final SnmpVar getVarForType(int type)
  {
    switch(type)
    {
    case 2: // '\002'
      return new SnmpInt();

    case 6: // '\006'
      return new SnmpOid();

    case 5: // '\005'
      return new SnmpNull();

    case 4: // '\004'
    case 68: // 'D'
      return new SnmpOString();

    case 3: // '\003'
      return new SnmpBString();

    case 67: // 'C'
      return new SnmpTimeticks();

    case 64: // '@'
      return new SnmpIpAddress();

    case 66: // 'B'
      return new SnmpGauge();

    case 71: // 'G'
      return new SnmpUInt32();

    case 65: // 'A'
      return new SnmpCounter();

    case 128:
    case 129:
    case 130:
      return new SnmpErrorVar();
    }
    return null;
  }
}
