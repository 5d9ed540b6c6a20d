package oracle.sysman.snmp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * A synchronous SNMP session with one agent. Each request is sent through an
 * {@link SnmpAsyncSession}; the caller waits for the response with the same
 * request-id until the timeout. A request that gets no response, or a
 * response with an error-status, returns null; getErrorStatus() then tells
 * which (-1: no response).
 */
public class SnmpSession implements SnmpMessageHandler
{
  private static final int SNMP_PORT = 161;
  /**
   * Shared by all sessions in the JVM, so concurrent sessions do not reuse request-ids.
   */
  private static int s_requestId = 0;

  private SnmpAsyncSession m_async;
  private InetAddress m_host;
  private int m_port;
  private int m_timeout;
  private int m_version;
  private String m_community;

  private int m_requestId = 0;
  private SnmpPdu m_response = null;
  private int m_errStatus = -1;
  private int m_errIndex = 0;

  /**
   * @param host the agent's address
   * @param port the agent's UDP port (0 means 161)
   * @param localPort the local UDP port (0 means "any" port)
   * @param timeout milliseconds to wait for each response
   * @param version the SNMP version (ASN1.SNMP_V1 or ASN1.SNMP_V2)
   * @param community the community string
   * @throws SocketException if the local socket cannot be created
   */
  public SnmpSession(InetAddress host, int port, int localPort, int timeout,
                     int version, String community) throws SocketException
  {
    m_host = host;
    // Any port of 0 or less, negatives included, becomes 161.
    m_port = (port > 0) ? port : SNMP_PORT;
    m_timeout = timeout;
    m_version = version;
    m_community = community;
    // The async session reports incoming messages to this object's handle methods.
    m_async = new SnmpAsyncSession(localPort, this);
  }

  public void setMaxInSize(int size)
  {
    m_async.setMaxInSize(size);
  }

  public void setMaxOutSize(int size)
  {
    m_async.setMaxOutSize(size);
  }

  /**
   * GET the values of the given OIDs.
   * @param retries how many times to send again after a timeout
   * @return the values in request order, or null (see getErrorStatus())
   */
  public SnmpVar[] get(SnmpOid[] oids, int retries) throws IOException
  {
    SnmpPdu pdu = request(ASN1.SNMP_PDU_GET, oids, retries);
    if (pdu == null)
      return null;
    // Values follow the order of the response's variable bindings.
    SnmpVar[] vars = new SnmpVar[pdu.getVarBindLength()];
    for (int i = 0; i < vars.length; i++)
      vars[i] = pdu.getVarBindAt(i).getVar();
    return vars;
  }

  /**
   * GET NEXT of the given OIDs.
   * @param retries how many times to send again after a timeout
   * @return the following OIDs with their values, or null (see getErrorStatus())
   */
  public SnmpVarBind[] getNext(SnmpOid[] oids, int retries) throws IOException
  {
    SnmpPdu pdu = request(ASN1.SNMP_PDU_GETNEXT, oids, retries);
    if (pdu == null)
      return null;
    SnmpVarBind[] vbs = new SnmpVarBind[pdu.getVarBindLength()];
    for (int i = 0; i < vbs.length; i++)
      vbs[i] = pdu.getVarBindAt(i);
    return vbs;
  }

  /**
   * The error-status of the last response, -1 if there was none.
   */
  public synchronized int getErrorStatus()
  {
    return m_errStatus;
  }

  /**
   * The error-index (1-based) of the last response.
   */
  public synchronized int getErrorIndex()
  {
    return m_errIndex;
  }

  public void close()
  {
    m_async.close();
  }

  private static synchronized int nextRequestId()
  {
    // The mask keeps ids non-negative. After 0x7fffffff, adding 1 gives 0x80000000, which the mask
    // turns into 0.
    s_requestId = (s_requestId + 1) & 0x7fffffff;
    return s_requestId;
  }

  /**
   * Synchronized, so a session runs one request at a time. wait releases the lock so handleSnmpMsg
   * can deliver the response.
   */
  private synchronized SnmpPdu request(int type, SnmpOid[] oids, int retries)
    throws IOException
  {
    SnmpPdu pdu = new SnmpPdu(type);
    for (int i = 0; i < oids.length; i++)
      pdu.addVar(oids[i]);
    m_requestId = nextRequestId();
    pdu.setRequestId(m_requestId);
    // Reset before sending so a response or status from the previous request is not seen.
    m_response = null;
    m_errStatus = -1;
    m_errIndex = 0;
    SnmpMessage msg = new SnmpMessage(m_version, m_community, pdu);
    // Listening starts before the first send so a fast reply is not missed.
    m_async.listen();

    // Up to retries + 1 sends. With retries 0 there is one send. With a negative count nothing is
    // sent, and the result is null with status -1.
    for (int t = 0; t <= retries && m_response == null; t++)
    {
      m_async.sendMessage(msg, m_host, m_port);
      // The deadline is set per send. The loop waits again after early wakeups and recomputes the
      // time left. The left > 0 guard keeps wait(0), which waits without limit, from being called.
      // A timeout of 0 or less does not wait at all.
      long end = System.currentTimeMillis() + m_timeout;
      for (long left = m_timeout; m_response == null && left > 0;
           left = end - System.currentTimeMillis())
      {
        try
        {
          wait(left);
        }
        catch (InterruptedException e)
        {
          throw new InterruptedIOException("SNMP request interrupted");
        }
      }
    }
    if (m_response == null)
      return null;
    // Error-status and error-index are kept even when nonzero. The response is returned only when
    // error-status is 0.
    m_errStatus = m_response.getErrorStatus();
    m_errIndex = m_response.getErrorIndex();
    return (m_errStatus == 0) ? m_response : null;
  }

  /**
   * Takes the response to the request in progress; drops anything else.
   */
  public synchronized void handleSnmpMsg(InetAddress addr, int port,
                                         int version, String community,
                                         SnmpGenericPdu pdu)
  {
    // Matched by request-id. Retries resend the same message, so a reply to any send counts. A
    // response PDU is expected to be an SnmpPdu.
    if (pdu.getType() == ASN1.SNMP_PDU_RESPONSE &&
        ((SnmpPdu)pdu).getRequestId() == m_requestId)
    {
      m_response = (SnmpPdu)pdu;
      notifyAll();
    }
  }

  /**
   * Invalid datagrams, close and exceptions are ignored, so a pending request just waits out its
   * timeout.
   */
  public void handleInvalidMsg(DatagramPacket pkt) {}

  public void handleClose() {}

  public void handleException(Exception e) {}
}
