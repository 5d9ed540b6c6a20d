package oracle.sysman.snmp;

import java.util.LinkedList;
import java.util.ListIterator;

/**
* This class models a SnmpGenericPDU.
*
*/
public abstract class SnmpGenericPdu implements SnmpVar
{
  /**
  * Construct an empty SnmpGenericPdu object
  */
  public SnmpGenericPdu(int type) throws SnmpFormatException
  {
    // An invalid PDU type makes construction fail.
    setType(type);
  }

  /**
  * Get the SNMP pdu type of this <code>SnmpGenericPdu</code>
  */
  public int getType()
  {
    return pduType;
  }

  /**
  * Add a null variable bind object into the internal variable bind list. Some
  * PDU, such as GET, GET NEXT and GET BULK, request is a list of {@link
  * SnmpVarBind} objects to be retrieved. Using this function can help you
  * easily add one such element into the list kept by {@code SnmpGenericPdu}
  * object.
  * @param oid The {@link SnmpOid} for the variable bind object.
  * @see length
  * @see bindLength
  */
  public void addVar(SnmpOid oid)
  {
    SnmpVarBind vb = new SnmpVarBind(oid);
    varBinds.add(vb);
  }

  /**
  * Add a valued variable bind object into the internal variable bind list. Some
  * PDU, such as GET, GET NEXT and GET BULK, request is a list of {@link
  * SnmpVarBind} objects to be retrieved. Using this function can help you
  * easily add one such element into the list kept by {@link SnmpGenericPdu}
  * object.
  * @param oid The {@link SnmpOid} for the variable bind object.
  * @param var The value of the {@link SnmpOid} object.
  * @see length
  * @see bindLength
  */
  public void addVar(SnmpOid oid, SnmpVar var)
  {
   SnmpVarBind vb = new SnmpVarBind(oid, var);
    varBinds.add(vb);
  }

  /**
  * Add a variable bind object into internal variable bind list. Some PDU, such
  * as GET, GET NEXT and GET BULK, request is a list of {@link SnmpVarBind}
  * objects to be retrieved. Using this function can help you easily add one
  * such element into list kept by {@link SnmpGenericPdu} object.
  * @param vb The {@link SnmpVarBind} object
  * @see length
  * @see bindLength
  */
  public void addVarBind(SnmpVarBind vb)
  {
    varBinds.add(vb);
  }

  /**
  * Get the ith {@link SnmpVarBind} object in {@link SnmpGenericPdu}
  * @param i The ith {@link SnmpVarBind} object kept in the {@link
  * SnmpGenericPdu} object.
  */
  public SnmpVarBind getVarBindAt(int i)
  {
    return (SnmpVarBind) varBinds.get(i);
  }

  /**
  * Get the number of {@link SnmpVarBind} objects kept in this {@link
  * SnmpGenericPdu} object.
  * @return The number of {@link SnmpVarBind} objects kept in this {@link
  * SnmpGenericPdu} object.
  */
  public int getVarBindLength()
  {
    return varBinds.size();
  }

  /**
  * Get an iterator object containing all {@link SnmpVarBind} objects kept in
  * this {@link SnmpGenericPdu}.
  * @return A ListIterator object over {@link SnmpVarBind} objects kept in {@link
  * SnmpGenericPdu} object.
  */
  public ListIterator getVarBinds()
  {
    return varBinds.listIterator(0);
  }

  /**
  * Get the length of this SNMP Object
  */
  public abstract int length();

  /**
  * Get a buffer containing the BER encoding of this SNMP Object
  */
  public abstract byte[] encode() throws SnmpFormatException;

  /**
  * Encode this SNMP Object to a buffer starting at <code>offset</code>
  * Returns the number of bytes encoded.
  * The caller must created a buffer with size of
  * <code>length()+offset</code>.
  */
  public abstract int encode(byte[] bb, int offset) throws SnmpFormatException;

  /**
  * Decodes a byte array and sets the value for this object
  */
  public abstract int decode(byte[] bb, int offset) throws SnmpFormatException;



  /**
  * Encode this SNMP pdu to a buffer starting at given <tt>offset</tt>. The
  * caller must create a buffer with size of <code>length()+offset</code>.
  * @param bb The buffer to be encoded
  * @param offset Zero-based byte position within buffer where the encoding of
  * this pdu's variable bind list is to be placed.
  * @return The length of the encoded buffer.
  */
  protected int encodeVarBinds(byte[] bb, int offset)
  {
    // Once the bind list has been encoded or decoded, the cached bytes are returned as they are.
    // Binds added after that do not appear in the output.
    if (varsArr != null)
    {
      System.arraycopy(varsArr, 0, bb, offset, varsArr.length);
      return (varsArr.length);
    }
    int len = 0;
    // The scratch buffer is sized by the subclass's length(), which has to be at least the total
    // size of the encoded binds.
    byte[] varBuf = new byte[this.length()];

    ListIterator varBinds = this.varBinds.listIterator(0);
    while (varBinds.hasNext())
    {
      SnmpVarBind varBind = (SnmpVarBind) varBinds.next();
      len += varBind.encode(varBuf, len);
    }

    // Fill in informatoin for each oid-var pair
    int l = (new ASN1()).encodeHeader(bb, offset, 48, len);
    System.arraycopy(varBuf, 0, bb, offset+l, len);

    // Caches the header plus the body for later encodes.
    varsArr = new byte[l+len];
    System.arraycopy(bb, offset, varsArr, 0, l+len);
    return (len+l);
  }

  /**
  * Decode a BER encoded buffer from given <tt>offset</tt> in that buffer. This
  * method decodes a list of variable binds and loads all these objects into
  * the variable bind list of this {@link SnmpGenericPdu}.
  * @param bb Buffer containing the encoding of list of variable binds.
  * @param offset Zero based offset in the buffer to start the decoding
  * @return Number of bytes consumed from <tt>bb</tt> beginning at <tt>offset
  * </tt>.
  * @exception SnmpFormatException If the encoding is malformed and such values
  * cannot be decoded.
  */
  protected int decodeVarBinds(byte[] bb, int offset) throws SnmpFormatException
  {
    ASN1 asn1 = new ASN1();
    // end is the content length of the SEQUENCE; pos is the size of its header.
    int end = asn1.decodeHeader(bb, offset, 48);
    int pos = asn1.getByteLen();


    // Decoding replaces the bind list rather than adding to it.
    varBinds.clear();
    int i = 0;
    for (i = 0; i < end;)
    {
      SnmpVarBind vb = new SnmpVarBind();
      i += vb.decode(bb, offset + pos + i);
      varBinds.add(vb);
    }
    // A bind that runs past the stated content length ends the loop with i greater than end, and
    // that mismatch is rejected here.
    if (i != end)
    {
      throw new SnmpFormatException("SNMP indicated VarBinds size does not match the real size");
    }

    // Keeps the raw encoded bytes, so re-encoding returns exactly what was decoded.
    varsArr = new byte[pos+i];
    System.arraycopy(bb, offset, varsArr, 0, pos+i);

    // return num bytes decoded
    return (pos+i);
  }

  /**
  * Get the encoded list of variable binds.
  */
  protected byte[] encodeVarBinds()
  {
    // Shares the same cache as encodeVarBinds(byte[], int).
    if (varsArr != null)
      return varsArr;
    int len = 0;
    byte[] varBuf = new byte[this.length()];

    ListIterator varBinds = this.varBinds.listIterator(0);
    while (varBinds.hasNext())
    {
      SnmpVarBind varBind = (SnmpVarBind) varBinds.next();
      len += varBind.encode(varBuf, len);
    }

    // Fill in informatoin for each oid-var pair
    byte[] buf = (new ASN1()).encodeHeader(48, len);
    byte[] tmpBuf = new byte[buf.length+len];
    System.arraycopy(buf, 0, tmpBuf, 0, buf.length);
    System.arraycopy(varBuf, 0, tmpBuf, buf.length, len);
    varsArr = tmpBuf;
    return varsArr;
  }

  /**
  * Returns the length of the VarBind list that contains all variable binds
  * that are going to be exchanged with an SNMP agent.
  * @return The summed length of all variable binds plus 8; 8 if the variable
  * bind list is empty
  */
  protected int bindLength()
  {
    // The starting 8 leaves room for the SEQUENCE header, so an empty list still reports 8.
    int len = 8; // default offset
    ListIterator varBinds = this.varBinds.listIterator(0);
    while (varBinds.hasNext())
    {
      SnmpVarBind varBind = (SnmpVarBind) varBinds.next();
      len += varBind.length();
    }
    return len;
  }

  /**
  * Set the type field for this PDU
  */
  protected void setType(int type) throws SnmpFormatException
  {
    // The range is checked before the cast to byte, so a value such as 0x1A0 cannot be cut down to
    // a valid-looking 0xA0.
    if (type < 0x0 || type > 0xFF || !ASN1.isPdu((byte) type))
      throw new SnmpFormatException("Not an SNMP PDU type");
    pduType = type;
  }

  /**
  * Get a String representation of this SnmpGenericPdu, including the variable
  * bind list.
  */
  public String toString()
  {
    // Uses the platform line separator, so the output differs between operating systems.
    String lineSep = System.getProperty("line.separator");
    StringBuffer retval = new StringBuffer();
    ListIterator lVarBinds = this.getVarBinds();
    while (lVarBinds.hasNext())
    {
      SnmpVarBind vb = (SnmpVarBind)lVarBinds.next();
      retval.append(" ").append(vb.toString()).append(lineSep);
    }
    return new String(retval);
  }

  private int pduType = 0;
  private LinkedList varBinds = new LinkedList();
  private byte[] varsArr = null;
}
