package oracle.sysman.snmp;

/**
* This class models a BER encoded SNMP integer.
*
*/

public class SnmpInt implements SnmpVar
{
  /**
  * Constructs an SnmpInt with a zero value.
  */
  public SnmpInt()
  {
    snmpInt = 0;
    snmpIntLen = 0;
    // Tag 2 is the universal INTEGER tag. Subclasses change it through setType.
    snmpType = 2;
  }

  /**
  * Constructs an SnmpInt with an <code>int</code> value.
  */
  public SnmpInt(int val)
  {
    setInt(val);
    snmpType = 2;
  }

  /**
  * Constructs an SnmpInt with a <code>long</code> value.
  */
  public SnmpInt(long val)
  {
    setLong(val);
    snmpType = 2;
  }

  /**
  * Get a printable representation of this <code>SnmpInt</code> object.
  */
  public String toString()
  {
    // A length of 0 means no value has been set.
    if (snmpIntLen == 0)
      return "";
    return ("" + snmpInt);
  }

  /**
  * Get the length of this <code>SnmpInt</code> object.
  */
  public int length()
  {
    // Must have an additional length for type and length
    int len = 8 + 4;
    return len;
  }

  /**
  * Get the int value of this <code>SnmpInt</code> object.
  * @return The <code>int</code> value
  */
  public int getInt()
  {
    return (int)(snmpInt);
  }

  /**
  * Get the long value of this <code>SnmpInt</code> object.
  */
  public long getLong()
  {
    return (snmpInt);
  }

  /**
  * Set the <code>int</code> value to this <code>SnmpInt</code> object.
  */
  public void setInt(int val)
  {
    snmpInt = val;
    snmpIntLen = getByteLength(snmpInt);
  }

  /**
  * Set the <code>long</code> value to this <code>SnmpInt</code> object.
  */
  public void setLong(long val)
  {
    snmpInt = val;
    snmpIntLen = getByteLength(snmpInt);
  }

  /**
  * Get the BER tag in this <code>SnmpInt</code> object.
   */
  public int getType()
  {
    return snmpType;
  }

  /**
  * Encodes this object to BER buffer.
  * @exception SnmpFormatException if this <code>SnmpInt</code> object has
  * not been properly set
  */
  public byte[] encode() throws SnmpFormatException
  {
    if (snmpIntLen <= 0)
      throw new SnmpFormatException("SNMP Integer is not initialized properly");
    // Only the minimum number of bytes is written; for example 0x0180 is written as 0x01 0x80.
    int len = snmpIntLen;
    // Have a temp copy in case user modifies the snmpInt
    long val = snmpInt;
    byte[] head = new ASN1().encodeHeader(snmpType, snmpIntLen);
    byte[] tmpBuf = new byte[head.length+len];
    System.arraycopy(head, 0, tmpBuf, 0, head.length);
    len--;
    // The mask starts at the top byte of the encoded width and moves down one byte each pass.
    long mask = ((long) 0xFF << (8*len));
    // Fill in the buffer from head to tail. No big-little Endian
    for (int i = head.length; i < tmpBuf.length; i++)
    {
      tmpBuf[i] = (byte)((val & mask) >> (8*len));
      mask = mask >> 8;
      len--;
    }
    return tmpBuf;
  }

  /**
  * Encode this object to BER encoded byte buffer, starting at certain offset.
  * @param bb Destination byte buffer to contain encoded result
  * @param offset Zero based offset in buffer for starting encoding.
  * @return The number of bytes needed for the encoding.
  * @exception SnmpFormatException If this <code>SnmpInt</code> has not been
  * properly set.
  */
  public int encode(byte[] bb, int offset) throws SnmpFormatException
  {
    if (snmpIntLen <= 0)
      throw new SnmpFormatException("SNMP Integer is not initialized properly");

    int beginOffset = offset;
    int len = snmpIntLen;
    long val = snmpInt;

    ASN1 asn1 = new ASN1();
    // offset now points just past the header, where the value bytes start.
    offset += asn1.encodeHeader(bb, offset, snmpType, snmpIntLen);

    if (bb.length < offset + len)
    {
      throw new ArrayIndexOutOfBoundsException("Not enough buffer space");
    }
    len--;
    long mask = ((long) 0xFF << (8*len));
    // Fill in the buffer from head to tail. No big-little Endian
    for (int i = 0; i < snmpIntLen; i++)
    {
      bb[offset+i] = (byte)(((val & mask) >> (8*len)) & 0xff);
      mask = mask >> 8;
      len--;
    }
    // The total covers both the header and the value bytes.
    return (offset-beginOffset+snmpIntLen);
  }

  /**
  * Decodes a byte array and assigns the value to this <code>SnmpInt</code>.
  * Value returned from this method should not break the <code>Integer
  * .MAX_VALUE</code> or <code>Long.MAX_VALUE</code> as defined in the Java
  * programming language.
  * @param bb Buffer containing the BER encoded Snmp integer.
  * @param offset Zero based offset in the buffer to start the decoding
  * @return The number of bytes consumed from the <tt>offset</tt>.
  * @exception SnmpFormatException If <tt>bb</tt> contains invalid BER encoding
  * for a Snmp integer.
  */
  public int decode(byte[] bb, int offset) throws SnmpFormatException
  {
    ASN1 asn1 = new ASN1();
    int beginOffset = offset;

    int len = asn1.decodeHeader(bb, offset, snmpType);
    offset += asn1.getByteLen();


    // More than 8 content bytes cannot fit in a long.
    if (len > 8)
      throw new SnmpFormatException("Overflow: int is too small");

    long val = 0;

    // Check the sign bit. A negative encoding starts from all ones so that
    // the shifted-in bytes keep the value negative.
    if ((bb[offset]&0x80) != 0)
    {
      val = -1;
    }
    for (int i = 0; i < len; i++)
    {
      // Big-endian, two's complement. For example 0xFF 0x7F gives -129.
      val = (val << 8) | (0xFF & bb[offset+i]);
    }
    offset += len;

    snmpIntLen = len;     // in case there are leading zeros.
    snmpInt = val;
    return (offset - beginOffset);
  }

  /**
  * Set the type field for this <code>SnmpInt</code>
  */
  protected void setType(int type) throws SnmpFormatException
  {
    // The range is checked before the cast to byte, so out-of-range values cannot be cut down to a
    // valid tag.
    if (type < 0x0 || type > 0xFF ||
        !ASN1.isInt((byte) type))
      throw new SnmpFormatException("Not an SNMP integer type");
    snmpType = type;
  }

  /**
  * Get the number of bytes the <code>long</code> value would occupy.
  * @return The minimum number of bytes the <code>long</code> value would use
  */
  private static int getByteLength(long val)
  {
    // Zero still takes one content byte.
    if (val == 0)
      return 1;

    int count = 0;
    // Not very efficient, but it works
    // The top byte is redundant while the top nine bits are all zero or all one
    long mask =   ((long)(0x1ff) << (SNMP_INT_SIZE * 8 - 9));
    // Drops top bytes while the bit below them keeps the same sign. For example 127 needs 1 byte,
    // but 128 needs 2 (0x00 0x80).
    while ((val & mask) == 0 || (val & mask) == mask)
    {
      val <<= 8;
      count++;
    }
    return (SNMP_INT_SIZE - count);
  }

  /**
  *  The value in this <code>SnmpInt</code>.
  */
  private long snmpInt;

  /**
  * The byte length of this <code>SnmpInt</code>.  Note that it may differ from
  * the length of the internal <code>long</code> <code>snmpInt</code> value.
  * For example, this member could be 3 with the val being 0x00010001.
  * Therefore, it is important to use this number to encode this <code>SnmpInt
  * </code>.
  */
  private int snmpIntLen;

  // The type that this SnmpInt represents
  private int snmpType;

  // The size of this SnmpInt
  private final static int SNMP_INT_SIZE = 8;
}
