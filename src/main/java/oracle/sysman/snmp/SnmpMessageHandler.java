package oracle.sysman.snmp;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * Receives what an {@link SnmpAsyncSession} listens to.
 */
public interface SnmpMessageHandler
{
  /**
   * A well-formed SNMP message arrived.
   */
  public void handleSnmpMsg(InetAddress addr, int port, int version,
                            String community, SnmpGenericPdu pdu);

  /**
   * A datagram arrived that is not a well-formed SNMP message.
   */
  public void handleInvalidMsg(DatagramPacket pkt);

  /**
   * The session stopped listening.
   */
  public void handleClose();

  /**
   * Listening stopped on an exception.
   */
  public void handleException(Exception e);
}
