package oracle.sysman.snmp;

/**
 * This class represents a SNMP octet string object.
 */
public class SnmpOString implements SnmpVar
{

    /**
     * This is tag 0x04 with the BER constructed bit 0x20 set. Its content is a run of nested
     * string segments.
     */
    private static final int SNMP_COMPND_OCTET_STRING = 0x24;
    private byte[] snmpOStr = null;
    private int snmpOff = 0;
    private int snmpType = 0;

    /**
     * The constructor.
     */
    public SnmpOString()
    {
        snmpOStr = null;
        snmpOff = 0;
        // The tag defaults to 4 (OCTET STRING), and setType can replace it. The same tag is used
        // to match primitive input in decode.
        snmpType = 4;
    }

    /**
     * The constructor. Initialise the snmp octet string from a java
     * string.
     *
     * @param s The input java string.
     */
    public SnmpOString(String s)
    {
        this();
        // This uses the platform default charset, so the bytes for non-ASCII text depend on the
        // JVM.
        snmpOStr = s.getBytes();
    }

    /**
     * The constructor. Initialise the snmp octet string from an array of
     * bytes.
     *
     * @param data The input data.
     */
    public SnmpOString(byte[] data)
        throws SnmpFormatException
    {
        this();
        if(data == null)
            throw new SnmpFormatException("Null input");
        // The caller's array is stored directly, so later changes to it show up in this object.
        snmpOStr = data;
    }

    /**
     * Convert a OCTET STRING to an DateAndTime object.
     *
     * @return If this octet string contains a SNMP DateAndTime 
     * object, an DateAndTime object is returned. Otherwise, this
     * octet string is returned.
     */
    public SnmpOString getTcMacro()
    {
        if(SnmpDateAndTime.isDateAndTime(this)) {
            return new SnmpDateAndTime(snmpOStr);
        }
        return this;
    }

    /**
     * Return a copy of the array of bytes.
     */
    public byte[] getBytesCopy()
    {
        // Throws NullPointerException when no bytes are set.
        return realloc(snmpOStr, snmpOStr.length);
    }

    /**
     * Return the string representation of this SNMP octet string object.
     */
    public String toString()
    {
        String s;

        if(snmpOStr == null)
            return "";
        // Bytes outside the printable set are shown as space-separated hex.
        if(!isPrintASCII(snmpOStr))
            return toNumString(16);
        s = new String(snmpOStr);
        // If default-charset decoding changes the character count, for example by merging a
        // multi-byte sequence, hex is used instead.
        if(s.length() != snmpOStr.length)
            /* Java String has a format that is incompatible with SNMP */
            return toNumString(16);
        else
            return s;
    }

    /**
     * Return the bytes of this SNMP octet string as numbers in the given
     * base, separated by spaces.
     */
    public String toNumString(int base)
    {
        String s2;
        String s3 = "";
        int i,j;

        if(snmpOStr == null)
            return "";
        for(i=0; i < snmpOStr.length; i++)
        {
            // The mask makes the byte unsigned, so 0xFF prints as "ff" rather than "-1".
            j = ((int) (snmpOStr[i])) & 0xFF;
            s2 = Integer.toString(j, base);
            s3 += s2;
            if(i!=snmpOStr.length-1)
                s3 += " ";
        }
        return s3;
    }

    /**
     * Get the SNMP variable type.
     */
    public int getType()
    {
        return snmpType;
    }

    /**
     * Returns the length in bytes of this SNMP octet string object.
     */
    public int length()
    {
        /*
         * Upper bound for the size of the encoded data.
         */

        if(snmpOStr == null)
            return 0;
        else
            return 2 * snmpOStr.length + 4;
    }

    /**
     * Encode a string, header and contents.
     *
     * @return A byte array of the encoded data.
     */
    public byte[] encode()
        throws SnmpFormatException
    {
        if(snmpOStr == null)
            throw new SnmpFormatException("SNMP octet string is initialized "+
                                          "properly");
        byte[] snmpStr = snmpOStr;
        byte[] bHdr = (new ASN1()).encodeHeader(snmpType, snmpStr.length);
        byte[] obuf = new byte[snmpStr.length + bHdr.length];
        System.arraycopy(bHdr, 0, obuf, 0, bHdr.length);
        System.arraycopy(snmpStr, 0, obuf, bHdr.length, snmpStr.length);
        return obuf;
    }

    /**
     * Encode a string in a specific offset. The number of bytes effectively
     * written is returned.
     *
     * @param buf Destination buffer.
     * @param off Where in the buffer the HEADER should be start.
     * @return The effective size of the encoded data.
     */
    public int encode(byte[] buf, int off)
        throws SnmpFormatException
    {
        if(snmpOStr == null)
            throw new SnmpFormatException("SNMP octet string is initialized "+
                                          "properly");
        byte[] snmpStr = snmpOStr;
        ASN1 asn1 = new ASN1();
        // The header is written before the space check, so buf may be partly written when this
        // throws.
        int len = asn1.encodeHeader(buf, off, snmpType, snmpStr.length);
        if(buf.length < off + len + snmpStr.length)
            throw new ArrayIndexOutOfBoundsException("Not enough buffer "+
                                                     "space");
        System.arraycopy(snmpStr, 0, buf, off + len, snmpStr.length);
        return len + snmpStr.length;

    }

    /**
     * Decode a byte array from a specific offset. If the snmp octet string
     * isn't big enough, it is extended.
     *
     * @param buf Source buffer.
     * @param off Where in the buffer should the decoding start.
     * @return The effective size of the decoded data.
     */
    public int decode(byte[] buf, int off)
    {
        int obufLen;
        int type;
        int off2 = 0;
        int off3 = 0;
        int decodedLen = 0;

        // State is cleared first, so a failed decode leaves the object empty rather than holding
        // the previous bytes.
        snmpOff = 0;
        snmpOStr = null;
        ASN1 asn1 = new ASN1();
        type = asn1.decodeHeader(buf, off);
        // Only the constructed form (0x24) or this object's own primitive tag is accepted. Any
        // other tag throws.
        if(type == SNMP_COMPND_OCTET_STRING)
            obufLen = asn1.decodeHeader(buf, off, SNMP_COMPND_OCTET_STRING);
        else if(type == snmpType)
            obufLen = asn1.decodeHeader(buf, off, snmpType);
        else
            throw new SnmpFormatException("SNMP type does not match");
        off3 = asn1.getByteLen();
        off2 = off + off3;
        if(off2 + obufLen > buf.length)
        {
            throw new SnmpFormatException("String length is larger than " +
                                          "array length");
        }
        // This is sized to the declared length. In the constructed form that length includes the
        // segment headers, so the array is larger than the content and gets trimmed below.
        snmpOStr = new byte[obufLen];
        if(type == SNMP_COMPND_OCTET_STRING)
        {
            while(decodedLen < obufLen)
            {
                SnmpOString seg = new SnmpOString();
                // Segments are decoded using this object's primitive tag. A nested constructed
                // segment goes through the same path recursively.
                seg.snmpType = snmpType;
                // segLen includes the segment header, so decodedLen counts encoded bytes and must
                // end exactly at obufLen.
                int segLen = seg.decode(buf, off2 + decodedLen);
                decodePrimStr(seg.snmpOStr, 0, seg.snmpOStr.length);
                decodedLen += segLen;
            }
        }
        else
            decodedLen = decodePrimStr(buf, off2, obufLen);
        if(decodedLen != obufLen)
            throw new SnmpFormatException("Decoding error");
        // The array is trimmed to the bytes actually copied. For example, two 3-byte segments give
        // obufLen 10 but snmpOff 6, so the result has 6 bytes.
        if(snmpOff != snmpOStr.length)
            snmpOStr = realloc(snmpOStr, snmpOff);
        snmpOff = 0;
        return decodedLen + off3;
    }

    protected byte[] getBytes()
    {
        return snmpOStr;
    }

    protected void setString(String s)
    {
        if(s != null)
            snmpOStr = s.getBytes();
        else
            snmpOStr = null;
    }

    protected void setBytes(byte[] o)
    {
            // The reference is stored as given. It may be null, which makes the string empty.
            snmpOStr = o;
    }

    protected void setType(int t) throws SnmpFormatException
    {
        // The type must fit in one tag byte, 0 to 0xFF.
        if(t < 0 || t > 0xFF)
            throw new SnmpFormatException("Not an SNMP variable type");
        else
            snmpType = t;
    }

    /**
     * reallocs a byte array.
     */
    protected static byte[] realloc(byte[] inputBytes, int newLen)
    {
        // The smaller of the two lengths is copied. Growing pads with zero bytes, and shrinking
        // truncates.
        byte[] tempBytes = new byte[newLen];
        int smallerLen = (inputBytes.length < newLen) ? inputBytes.length : 
                          newLen;
        System.arraycopy(inputBytes, 0, tempBytes, 0, smallerLen);
        return tempBytes;
    }

    /**
     * Returns true for an printable ASCII string
     */
    protected static boolean isPrintASCII(byte[] array)
    {
        int unsignedShort;

        for(int i=0; i < array.length; i++)
        {
            unsignedShort = array[i] & 0xFF;
            // Accepted bytes are 0x09 to 0x0D and 0x20 to 0x7F. Bytes 0x00 to 0x08, 0x0E to 0x1F
            // and anything above 0x7F make the array non-printable.
            if(unsignedShort > 0x7F)
                return false;
            else if(unsignedShort < 0x20 && unsignedShort > 0x0D)
                return false;
            else if(unsignedShort < 0x09)
                return false;
        }
        return true;
    }

    /**
     * Decode a primitive byte array from a specific offset. If the
     * snmp octet string isn't big enough, it is extended.
     *
     * @param buf Source buffer.
     * @param off Where in the buffer should the decoding start.
     * @param len The number of bytes to decode.
     * @return The effective size of the decoded data.
     */
    private int decodePrimStr(byte[] buf, int off, int len)
    {
        int newLen;

        if(snmpOStr == null)
        {
            snmpOStr = new byte[len];
            snmpOff = 0;
        }
        else if(snmpOStr.length - snmpOff < len)
        {
            // reallocate a double-ed array.
            newLen = (snmpOff > len)? snmpOff : len;
            // The array grows to twice the larger of the bytes already filled and the incoming
            // length. For example, 4 filled and 10 incoming gives 20 bytes.
            snmpOStr = realloc(snmpOStr, 2*newLen);
        }
        System.arraycopy(buf, off, snmpOStr, snmpOff, len);
        snmpOff += len;
        return len;
    }
}
