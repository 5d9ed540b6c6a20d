package oracle.sysman.snmp;

/**
 * This class represents an SNMP Null object.
 */

public class SnmpNull implements SnmpVar
{
    /**
     * Returns the length in bytes of this SNMP null object.
     */
    public int length()
    {
        // This is always two bytes, the 0x05 tag and a zero length, with no content.
        return 2;
    }

    /**
     * Returns the SNMP type Identifier.
     */
    public int getType()
    {
        return 0x05;
    }

    /**
     * Returns the string representation of this SNMP null object.
     */
    public String toString()
    {
        return "snmp_null";
    }

    /**
     * Get a BER encoded byte array.
     * @return The encoded byte array.
     * @see #decode
     * @see #encode(byte[], int)
     * @see #length
     * @see #getType
     */
    public byte[] encode() throws SnmpFormatException
    {
        ASN1 asn1 = new ASN1();
        // Only the header is produced, with a content length of 0.
        return asn1.encodeHeader(0x05, 0);
    }

    /**
     * Get BER encoded data.
     *
     * Writes the encoded data starting at position off. The number
     * of bytes effectively written is returned. Bytes in
     * the destination array before or after the encoded data are not
     * altered.
     *
     * @param buf Destination buffer.
     * @param off Where in the buffer should data start.
     * @return The effective size of the encoded data.
     * @see #decode
     * @see #encode
     * @see #length
     * @see #getType
     */
    public int encode(byte[] buf, int off) throws SnmpFormatException
    {
        ASN1 asn1 = new ASN1();
        return asn1.encodeHeader(buf,off, 0x05, 0);
    }

    /**
     * Decode a BER encoded data.
     *
     * @param buf The inputed BER encoded data.
     * @param off Offset into buf where the encoded data starts.
     *
     * @see #encode
     */
    public int decode(byte[] buf, int off)
        throws SnmpFormatException
    {
        ASN1 asn1 = new ASN1();
        // Any non-zero declared length is rejected. The return value is the header size alone,
        // since there is no content.
        if(asn1.decodeHeader(buf, off, 0x05) != 0)
            throw new SnmpFormatException("SNMP indicated Null size does "+
                                          "not match the real size");
        return asn1.getByteLen();
    }
}
