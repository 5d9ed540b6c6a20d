/*
 * Builds, encodes and decodes an SNMP message as a BER SEQUENCE holding a version integer, a
 * community octet string and a PDU. The constructors and reset accept only version 0 or 1, and
 * check that the PDU type is allowed for that version. Both encode methods first write the three
 * fields into a scratch buffer, then prefix a SEQUENCE header that carries the real byte count.
 * decode reads the header, version, community and PDU in that order, replaces the stored PDU, and
 * checks the consumed bytes against the header length.
 */
package oracle.sysman.snmp;

/**
 * This class represents an SNMP message. It is used
 * internally to send requests.
 *
 */
public class SnmpMessage
{
    private SnmpInt version = new SnmpInt(0);
    private SnmpOString community = new SnmpOString();
    /**
     * Stays null after the no-argument constructor until decode or the PDU-taking constructor sets
     * it; both encode methods throw while it is null.
     */
    private SnmpGenericPdu pdu = null;

    /**
     * Create void message.
     */
    public SnmpMessage()
    {
    }

    /**
     * Create blank message.
     */
    public SnmpMessage(int v, String c, int p)
    {
        if(v < 0 || v > 1)
            throw new SnmpFormatException("SNMP version does not match");

        version.setInt(v);
        community.setString(c);
        // Version 0 rejects types flagged by ASN1.notV1Pdu; for version 1 any PDU type passes, and
        // 164 then becomes a generic SnmpPdu.
        if(!ASN1.isPdu(p) || (v == 0 && ASN1.notV1Pdu(p)))
            throw new SnmpFormatException
                ("SNMP version does not match PDU type");
        if(v == 0 && p == 164)
            pdu = new SnmpV1TrapPdu();
        else
            pdu = new SnmpPdu(p);
    }

    /**
     * Create not blank message.
     */
    public SnmpMessage(int v, String c, SnmpGenericPdu p)
    {
        reset(v, c, p);
    }

    /**
     * Encode BER
     */
    public byte[] encode()
        throws SnmpFormatException
    {
        int size = 0;

        if(pdu == null)
            throw new SnmpFormatException("PDU is not initialized properly");
        // Sized from the fields' length() values, which can be upper bounds (an octet string
        // reports twice its bytes plus four), so size, not buf.length, marks the real end.
        byte[] buf = new byte[version.length() + community.length() +
                              pdu.length()];
        size =  version.encode(buf, 0);
        size += community.encode(buf, size);
        size += pdu.encode(buf,size);

        // 48 is the ASN.1 SEQUENCE tag
        byte[] ahdr = (new ASN1()).encodeHeader(48, size);
        // The header announces only the bytes actually written; for example, 40 content bytes give
        // a SEQUENCE header announcing 40.
        byte[] obuf = new byte[ahdr.length + size];
        System.arraycopy(ahdr, 0, obuf, 0, ahdr.length);
        System.arraycopy(buf, 0, obuf, ahdr.length, size);
        return obuf;
    }

    /**
     * Encode BER.
     */
    public int encode(byte[] buf,  int off)
        throws SnmpFormatException
    {
        int size = 0;

        if(pdu == null)
            throw new SnmpFormatException("PDU is not initialized properly");
        byte[] myBuf = new byte[version.length() + community.length() +
                                pdu.length()];
        size =  version.encode(myBuf, 0);
        size += community.encode(myBuf, size);
        size += pdu.encode(myBuf, size);

        ASN1 asn1 = new ASN1();
        int len = asn1.encodeHeader(buf, off, 48, size);
        // The header is already written at off; this only checks that there is room for the body
        // before copying it after the header.
        if(buf.length < off + len + size)
            throw new ArrayIndexOutOfBoundsException("Not enough buffer " +
                                                     "space");
        System.arraycopy(myBuf, 0, buf, off + len, size);
        return len + size;
    }

    /**
     * Decode BER
     */
    public int decode(byte[] buf, int off)
        throws SnmpFormatException
    {
        int v;
        int type;
        int size = 0;

        ASN1 asn1 = new ASN1();
        int msgLen = asn1.decodeHeader(buf, off, 48);
        // The count of outer header bytes just read, used to find where the version field starts.
        int hdrsz = asn1.getByteLen();
        if(buf.length < off + msgLen + hdrsz)
            throw new SnmpFormatException("SNMP message size is bigger " +
                                          "than buffer");
        size = hdrsz;
        size += version.decode(buf, off+size);
        v = version.getInt();
        if(v < 0 || v > 1)
            throw new SnmpFormatException("SNMP version does not match");
        size += community.decode(buf,off+size);
        // Reads only the tag to pick the PDU class; size is not advanced, so pdu.decode parses the
        // PDU starting from its own header.
        type = asn1.decodeHeader(buf, off+size); // Puts ASN1 type in type
        if(!ASN1.isPdu(type) || (v == 0 && ASN1.notV1Pdu(type)))
            throw new SnmpFormatException("SNMP version does not match " +
                                          "PDU type");
        if(type == 0xA4 && v == 0)
            pdu = new SnmpV1TrapPdu();
        else
            pdu = new SnmpPdu(type);
        size += pdu.decode(buf, off+size);

        // Bytes consumed after the outer header must equal the announced length; with a 2-byte
        // header and msgLen 38, size must reach 40.
        if(size - hdrsz != msgLen)
            throw new SnmpFormatException("SNMP indicated message size " +
                                          "does not match the real size");
        return size;
    }

    /**
     * Get Version
     */
    public int getVersion()
    {
        return version.getInt();
    }

    /**
     * Get Community
     */
    public String getCommunity()
    {
        return community.toString();
    }

    /**
     * Get PDU
     */
    public SnmpGenericPdu getPdu()
    {
        return pdu;
    }

    protected void reset(int v, String c, SnmpGenericPdu p)
    {
        // Runs before any check, so a null p throws NullPointerException before the version is
        // validated.
        int t = p.getType();

        if(v < 0 || v > 1)
            throw new SnmpFormatException("SNMP version does not match");

        version.setInt(v);
        community.setString(c);

        // Unlike the int constructor, this also rejects type 0xA4 for version 1.
        if(!ASN1.isPdu(t) || (v == 0 && ASN1.notV1Pdu(t)) || 
           v != 0 && t == 0xA4)
            throw new SnmpFormatException("SNMP version does not match PDU "+
                                          "type");
        // The caller's PDU object is kept by reference, so later changes to it alter what this
        // message encodes.
        if(pdu != p)
            pdu = p;
    }
}
