package oracle.sysman.snmp;

/**
 * This class represents an SNMP OID object.
 */
public class SnmpOid implements SnmpVar
{
    public static final int SUBID_SIZE = 4;
    public static final int MAX_SUBID = -1;
    private int[] subIDs = null;
    private static final String DECODE_ERROR = "Cannot decode SNMP OID";

    /**
     * Create a void OID.
     */
    public SnmpOid()
    {
        subIDs = null;
    }


    /**
     * Create an OID from a string
     * @param s The input string, eg.
     *  SnmpOid sysDescr = new SnmpOid(".1.3.6.1.2.1.1.1");
     */
    public SnmpOid(String s) throws SnmpFormatException
    {
        int length = s.length();

        if(length == 0)
            throw new SnmpFormatException("Empty OID");
        int count = 0;
        int lastDot = 0;
        // Counting dots gives the number of subIDs when there is a leading dot, and one fewer when
        // there is not. ".1.3.6" has 3 dots and 3 subIDs, while "1.3.6" has 2 dots plus 1.
        for(int i=0; i < length; i++)
        {
            if(s.charAt(i) == '.')
                count++;
        }
        if(s.charAt(0) != '.')
            count++;
        else
        {
            s = s.substring(1);
            length--;
        }
        // At most 128 subIDs are allowed, the same limit as the array constructors.
        if(count > 128)
            throw new SnmpFormatException("OID too long");
        subIDs = new int[count];
        int idx3 = 0;
        for(int index2=0, idx=0 ; index2 < length; idx++)
        {
            // The last subID has no dot after it, so it is parsed only once idx reaches the last
            // slot. A non-numeric part throws NumberFormatException from parseInt.
            if((idx3 = s.indexOf('.', index2)) > 0)
            {
                String tmp = s.substring(index2, idx3);
                subIDs[idx] = Integer.parseInt(tmp);
                index2 = idx3 + 1;
            }
            else if(idx == subIDs.length - 1)
            {
                String tmp = s.substring(index2);
                subIDs[idx] = Integer.parseInt(tmp);
                index2 = length;
            }
            else
                throw new SnmpFormatException("Invalid OID dot format");
        }
    }

    /**
     * Create an OID given the subIDs array.
     * @param ids The input array of integers. Every intereger 
     *  corresponds to a subID.
     *  Example: SnmpOid sysDescr = new SnmpOid(new int[] {1, 3, 6, 1, 2, 1, 1, 1}); 
     */
    public SnmpOid(int[] ids) throws SnmpFormatException
    {
        int length = ids.length;
        // An OID must have 1 to 128 subIDs. The input is copied, so later changes by the caller do
        // not affect this OID.
        if(length > 128 || length < 1)
            throw new SnmpFormatException("Empty OID");
        subIDs = new int[length];
        System.arraycopy(ids, 0, subIDs, 0, length);
    }

    /**
     * Create an OID given the subIDs array.
     * @param bytes The input array of bytes. Every byte corresponds to a subID.
     *  Example: SnmpOid a = new SnmpOid(new byte[]{1, 3, 6, 1, 2});
     */
    public SnmpOid(byte[] bytes) throws SnmpFormatException
    {
        int length = bytes.length;
        if(length > 128 || length < 1)
            throw new SnmpFormatException("Empty OID");
        subIDs = new int[length];
        for(int i=0; i < length; i++)
            subIDs[i] = (int)bytes[i] & 0xff;
    }

    /**
     * Tests whether len subIDs of this OID starting at toffset are equal
     * to len subIDs of other starting at ooffset.
     */
    public boolean regionMatches(int toffset, SnmpOid other,
                                 int ooffset, int len)
    {
        if(other == null)
            throw new NullPointerException();
        if(subIDs == null)
            return false;
        // An out-of-range region returns false rather than throwing. The comparison order does not
        // change the result.
        if(toffset < 0 || ooffset < 0 || toffset + len > subIDs.length ||
           ooffset + len > other.subIDs.length)
            return false;
        for(int i = len - 1; i >= 0; i--)
        {
            if(subIDs[toffset + i] != other.subIDs[ooffset + i])
                return false;
        }
        return true;
    }

    /**
     * Returns how many subIDs this OID has.
     * Example: .1.3.6.1.4.1.42.2.
     * subIdNum = 8
     */
    public int getSubIdNum()
    {
        if(subIDs == null)
            return 0;
        else
            return subIDs.length;
    }

    /**
     * Returns the inner int array of this OID. If the OID does not
     * contain anything it is null.
     */
    public int[] getSubIds()
    {
        // This is the internal array, not a copy. Changing it alters this OID and its hash code.
        return subIDs;
    }

    /**
     * Returns a copy of the inner int array of this OID. If
     * the OID does not contain anything it is null.
     */
    public int[] getSubIdsCopy()
    {
        if(subIDs == null)
            return null;
        int[] tmp = new int[subIDs.length];
        System.arraycopy(subIDs, 0, tmp, 0, subIDs.length);
        return tmp;
    }

    /**
     * Returns the string representation of this OID.
     */
    public String toString()
    {
        if(subIDs == null)
            return "";
        String os = new String();
        int i;
        for(i = 0; i < subIDs.length; i++)
        {
            // Every subID gets a leading dot, so {1,3,6} becomes ".1.3.6". The string constructor
            // accepts this form back.
            os += "." + subIDs[i];
        }
        return os;
    }

    /**
     * Gets the hash code of the OID.
     */
    public int hashCode()
    {
        // The hash is taken from the dotted string, so equal subID arrays give equal hashes,
        // consistent with equals.
        String s = toString();
        return s.hashCode();
    }

    /**
     * Tests whether two SnmpOids are equal OIDs.
     */
    public boolean equals(Object obj)
    {
        int i;

        if(!(obj instanceof SnmpOid))
            return false;
        SnmpOid tmp = (SnmpOid)obj;
        if(this == tmp)
            return true;
        // An OID with no subIDs equals only itself.
        if(subIDs == null || tmp.subIDs == null)
            return false;
        if(subIDs.length != tmp.subIDs.length)
            return false;
        for(i = 0; i < subIDs.length; i++)
        {
            if(subIDs[i] != tmp.subIDs[i])
                return false;
        }
        return true;
    }

    /**
     * Gets the OID length in bytes.
     *
     * @see #getType
     * @see #encode(byte[],int)
     */
    public int length()
    {
        // This is an upper bound: at most 5 bytes per 32-bit subID in 7-bit groups, plus 4 for the
        // header. For example, 8 subIDs give 44.
        if(subIDs == null)
            return 0;
        else
            return 5 * subIDs.length + 4;
    }

    /**
     * Returns the object type.
     * @see #length
     * @see #encode(byte[],int)
     */
    public int getType()
    {
        return 6;
    }

    /**
     * Get a BER encoded object.
     * @return The encoded byte array.
     * @see #decode
     * @see #encode(byte[], int)
     * @see #length
     * @see #getType
     */
    public byte[] encode()
        throws SnmpFormatException
    {
        if(subIDs == null)
            throw new SnmpFormatException("OID is not initialized properly");
        int objLen = subIDs.length;
        ASN1 asn1 = new ASN1();
        byte tmp[] = null;
        byte tmp2[] = null;
        byte obuf[] = null;
        int len = 0;

        // With fewer than two subIDs, the content is always the single byte 0, whatever the subID
        // holds.
        if(objLen < 2)
        {
            tmp = asn1.encodeHeader(6, 1);
            obuf = new byte[tmp.length + 1];
            System.arraycopy(tmp, 0, obuf, 0, tmp.length);
            obuf[tmp.length] = 0;
        }
        else
        {
            tmp = new byte[length()];
            len = encodeSubIds(tmp);
            tmp2 = asn1.encodeHeader(6, len);
            obuf = new byte[tmp2.length + len];
            System.arraycopy(tmp2, 0, obuf, 0, tmp2.length);
            System.arraycopy(tmp, 0, obuf, tmp2.length, len);
        }
        return obuf;
    }

    /**
     * Writes the encoded data starting at position off. The number
     * of bytes effectively written is returned. Bytes in the destination
     * array before or after the encoded data are not altered.
     *
     * @param buf Destination buffer.
     * @param off Where in the buffer should data start.
     * @return The effective size of the encoded data.
     * @see #decode
     * @see #encode()
     * @see #length
     * @see #getType
     */
    public int encode(byte[] buf, int off)
        throws SnmpFormatException
    {
        if(subIDs == null)
            throw new SnmpFormatException("OID is not initialized properly");
        int objLen = subIDs.length;
        ASN1 asn1 = new ASN1();
        int len = 0;

        if(objLen < 2)
        {
            len = asn1.encodeHeader(buf, off, 6, 1);
            buf[off + len] = 0;
            len++;
        }
        else
        {
            byte[] tmp = new byte[length()];
            int objLen2 = encodeSubIds(tmp);
            len = asn1.encodeHeader(buf, off, 6, objLen2);
            if(buf.length < off + len + objLen2)
                throw new ArrayIndexOutOfBoundsException("Not enough buffer " +
                                                         "space");
            System.arraycopy(tmp, 0, buf, off + len, objLen2);
            len += objLen2;
        }
        return len;
    }

    /**
     * Decode an object
     *
     * @param buf The inputed BER encoded OID.
     * @param off Offset into buf where the encoded data starts.
     *
     * @see #encode(byte[], int)
     * @see #encode()
     */
    public int decode(byte[] buf, int off)
        throws SnmpFormatException
    {
        ASN1 asn1 = new ASN1();
        // tmp is the content length in bytes. Each subID takes at least one byte, so obj cannot
        // overflow.
        int tmp = asn1.decodeHeader(buf, off, 6);
        int offset = asn1.getByteLen();
        int i = 0;
        int obj[] = new int[tmp];
        int k = 0;
        int off2 = off;
        off += offset;
        int j = 0;
        while(j < tmp)
        {
            k = 0;
            int l = 0;
            // base-128 digits, high bit set on all but the last one
            do
            {
                // The continuation bit 0x80 is stripped, and each byte adds 7 bits to the value.
                k = (k << 7) + ((int) buf[off + j] & 0xFF & 0xFFFFFF7F);
                // A subID longer than 5 bytes (35 bits) is rejected.
                if((l += 7) > 35)
                    throw new SnmpFormatException(DECODE_ERROR);
            }
            while(((int) buf[off + j++] & 0xFF & 0x80) != 0);
            obj[i] = k;
            i++;
        }

        // If the last continuation runs past the declared content, j ends beyond tmp and decoding
        // fails.
        if(j != tmp)
            throw new SnmpFormatException(DECODE_ERROR);
        // The first encoded value holds two subIDs, so the result has i + 1 entries. The existing
        // array is reused when its length already matches.
        if(subIDs == null || subIDs.length != i + 1)
            subIDs = new int[i + 1];
        // 43 is 1*40 + 3. Any other first value is split as value/40 and value%40, so 41 gives 1
        // and 1.
        if(obj[0] == 43)
        {
            subIDs[0] = 1;
            subIDs[1] = 3;
        }
        else
        {
            subIDs[1] = obj[0] % 40;
            subIDs[0] = (obj[0] - subIDs[1]) / 40;
        }
        System.arraycopy(obj, 1, subIDs, 2, i - 1);
        off += j;
        off -= off2;
        // The return value is the header plus the content bytes consumed, measured from the
        // original off.
        return off;
    }

    private int encodeSubIds(byte[] buf)
        throws SnmpFormatException
    {
        int objLen = subIDs.length;
        int baseLen = 7;
        int i = 0;
        int off = 0;
        // The first two subIDs share one byte as 40*first + second, which must be 0 to 127. For
        // example, 1.3 becomes 43.
        int j = 40 * subIDs[0] + subIDs[1];
        if(j > 127 || j < 0)
            throw new SnmpFormatException("First and/or second sub OIDs are not initialized properly");
        buf[off++] = (byte)j;
        for(i = 2; i < objLen; i++)
        {
            int k = subIDs[i];
            // Negative values and values of 127 or more take the multi-byte path. Negative values
            // have bit 31 set, so they produce the most groups.
            if(k >= 127 || k < 0)
            {
                int mask = 127;
                int shiftBits = 0;
                int bits = 0;
                int counter;
                // find the highest 7-bit group that has a bit set
                for(counter = 127; counter != 0; counter <<= baseLen)
                {
                    if((k & counter) != 0)
                    {
                        mask = counter;
                        shiftBits = bits;
                    }
                    bits += baseLen;
                }

                // Every group above the lowest is written highest first with the continuation bit
                // 0x80, and the lowest follows without it. For example, 200 becomes 0x81 0x48.
                while(mask != 127)
                {
                    if(mask == 0xFFE00000 || mask == 0x1E00000)
                        mask = 0xFE00000;
                    buf[off] = (byte)(((k & mask) >> shiftBits) | 0x80);
                    if(mask == 0xF0000000)
                        buf[off] &= 0x8f;
                    off++;
                    mask >>= baseLen;
                    shiftBits -= baseLen;
                }

                buf[off++] = (byte)(k & mask);
            }
            else
            {
                buf[off++] = (byte) k;
            }
        }

        return off;
    }
}
