package oracle.sysman.snmp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Class to manage the waiting for SNMP messages to arrive asynchronously
 * from the caller, and to pass them to an SNMP message handler passed in by
 * a caller.<p>
 * This Session allows for using one thread to listen for incoming
 * SNMP messages, and to pass the message and related information
 * to the handler's "handleSnmpMsg" method.<p>
 * Since this class uses receive(), the time-out value in milliseconds
 * must be set to the maximum time (in milliseconds) to wait for
 * an SNMP message to be received.
 * A UDP port number can be passed in (with 0 as "don't care", or a
 * defined DatagramSocket can be passed in. If one is not passed in,
 * one is created and managed locally.
 * A message handler must be passed in before listen() is called.
 * Implements Runnable to allow threading of the completion handling.
 */
public class SnmpAsyncSession implements Runnable {

  /**
   * Max UDP datagram packet size
   */
  private static final int UDP_MAX_SIZE  = 1024; // SNMP requires 484 minimum

  /**
   * Default socket read SO_TIMEOUT value (in milliseconds)
   */
  private static final int DEFAULT_TIMEOUT = 2000;

  /**
   * Every datagram is received into this buffer, so a packet given to handleInvalidMsg is valid
   * only until the handler returns.
   */
  private byte[] buffer = new byte[UDP_MAX_SIZE]; 
                          /* set to max datagram size */
  private DatagramSocket dgSocket = null;
  private SnmpMessageHandler msgHandler = null;  /* may be set by user */
  private Thread recvThrd = null;         /* created on demand */
  private boolean ownSocket = false;      /* true if the socket was created here */
  private boolean isRunning = false;
  /**
   * Upper limit on the size of an encoded outgoing message, checked in sendMessage.
   */
  private int minOutSize = 484;           /* per good SNMP practice */

  /**
   * Constructor used with an already created UDP socket.
   * @param sock is an already existing DatagramSocket
   * @throws SocketException if setting the socket timeout fails.
   */
  public SnmpAsyncSession(DatagramSocket sock) throws SocketException {
    // A timeout of 0 here selects DEFAULT_TIMEOUT.
    init(0, 0, sock, null);
  }

  /**
   * Constructor used with an already created UDP socket and a set
   * instance of an SNMP message handler.
   * @param sock is an already existing DatagramSocket
   * @param hdlr is an object reference to an SnmpMessageHandler
   * @throws SocketException if setting the socket timeout fails.
   */
  public SnmpAsyncSession(DatagramSocket sock, SnmpMessageHandler hdlr) throws SocketException {
    init(0, 0, sock, hdlr);
  }

  /**
   * Constructor used to specify the port (or "any" port).
   * @param port is an input UDP port number (0 means "any" port)
   * @throws SocketException if creation of the DatagramSocket fails.
   */
  public SnmpAsyncSession(int port) throws SocketException {
    init(port, 0, null, null);
  }

  /**
   * Constructor used to specify the port (or "any" port) and a set
   * instance of an SNMP message handler.
   * @param port is an input UDP port number (0 means "any" port)
   * @param hdlr is an object reference to an SnmpMessageHandler
   * @throws SocketException if creation of the DatagramSocket fails.
   */
  public SnmpAsyncSession(int port, SnmpMessageHandler hdlr) throws SocketException {
    init(port, 0, null, hdlr);
  }

  /**
   * Internal initialization method to avoid code duplication.
   * @param port is an input UDP port number (0 means "any" port)
   * @param timeout is an input socket timeout in milliseconds (0 means the default)
   * @param sock is an already existing DatagramSocket; if it is null then one is created
   * @param hdlr is the SNMP message handler, may be null
   * @throws SocketException if creation of the DatagramSocket fails.
   */
  private void init(int port, int timeout, DatagramSocket sock, SnmpMessageHandler hdlr)
  throws SocketException {
    msgHandler = hdlr;
    if (sock != null) {
      dgSocket = sock;
    } else {
      // Only sockets created here are closed by close(); a caller's socket stays open.
      ownSocket = true;
      // A port of 0 or below binds any free port.
      if (port > 0) {
        dgSocket = new DatagramSocket(port);
      } else {
        dgSocket = new DatagramSocket();
      }
    }
    // A finite timeout lets run() wake up regularly and notice close().
    if (timeout > 0) {
      dgSocket.setSoTimeout(timeout);
    } else {
      dgSocket.setSoTimeout(DEFAULT_TIMEOUT);
    }
  }

  /**
   * change the socket timeout
   * @param timeout is a new timeout value masesured in millis
   * @throws SocketException if caller's socket some how is gone
   */
  public synchronized void setTimeOut(int timeout) throws SocketException {
    // Unlike init, 0 is passed through, and SO_TIMEOUT 0 waits without limit. The listener then
    // notices close() on a caller's socket only after the next datagram arrives.
    if (timeout >= 0) {
      dgSocket.setSoTimeout(timeout);
    } else {
      dgSocket.setSoTimeout(DEFAULT_TIMEOUT);
    }
  }

  /**
   * change the maximum size of an outgoing message
   * @param size is a new buffer size value
   */
  public synchronized void setMaxOutSize(int size) {
    // Values of 484 or less are ignored, so the limit never drops below 484.
    if (size > 484) {
      minOutSize = size;
    }
  }

  /**
   * Sizes below 484 get a 484-byte buffer. Longer datagrams are truncated by receive(). A new
   * buffer is used from the next receive on.
   */
  public synchronized void setMaxInSize(int size) {
    if (size < 484)
      buffer = new byte[484];
    else if (size != buffer.length)
      buffer = new byte[size];
  }

  /**
   * Synchronized method to force the listening thread to close
   * down after detecting the resetting of the isRunning flag.
   * The listening thread notices the flag after its next receive
   * timeout, or at once if the owned socket is closed here.
   */
  public synchronized void close() {
    // The flag is cleared before the socket is closed, so run() treats the resulting
    // SocketException as a shutdown rather than an error.
    isRunning = false;
    if (dgSocket != null && ownSocket) {
      dgSocket.close();
    }
  }

  /**
   * Synchronized method to start the listening thread, if it
   * is not already running.
   * @throws NullPointerException if no message handler was set
   */
  public synchronized void listen() {
    // run() calls the handler without null checks, so it must exist before the thread starts.
    if (msgHandler == null) {
      throw new NullPointerException("No Message Handler available");
    }
    isRunning = true;
    // A thread that is still alive is reused. Setting isRunning back to true keeps it going even
    // after a close() it has not yet noticed.
    if (recvThrd == null || !recvThrd.isAlive()) {
      recvThrd = new Thread(this);
      recvThrd.setName("SnmpAsyncSession");
      // Daemon, so a waiting listener does not keep the JVM alive.
      recvThrd.setDaemon(true);
      recvThrd.start();
    }
  }

  public void run()
  {
    try {
      for (;;) {
        // The flag is read under the lock because close() and listen() change it from other
        // threads.
        synchronized (this) {
          if (!isRunning) break;
        }
        DatagramPacket pkt = new DatagramPacket(buffer, buffer.length);
        try {
          dgSocket.receive(pkt);
        } catch (InterruptedIOException e) {
          synchronized (this) {
             if (!isRunning) break;   // roll over and play dead
          }
          continue; // receive timed out, keep listening
        } catch (SocketException e) { // caused by close from another thread
          synchronized (this) {
             if (!isRunning) break;   // roll over and play dead
          }
          // A SocketException while still running ends the loop through handleException.
          throw e;
        }
  
        // At this point we have received something 
  
        SnmpMessage smsg = new SnmpMessage();
        int len = 0;
        try {
          len = smsg.decode(buffer, pkt.getOffset());
        } catch (SnmpFormatException e) {
          msgHandler.handleInvalidMsg(pkt);
          continue;
        }
        // The decoded length must equal the datagram length. Trailing bytes or a short decode make
        // the message invalid.
        if (len != pkt.getLength()) {  //  serious problem
          msgHandler.handleInvalidMsg(pkt);
          continue;
        }
        InetAddress rcvdAddr = pkt.getAddress();
        int rcvdPort = pkt.getPort();
        SnmpGenericPdu rcvdPdu = smsg.getPdu();
        int rcvdVersion = smsg.getVersion();
        String rcvdCommunity = smsg.getCommunity();

        msgHandler.handleSnmpMsg(rcvdAddr, rcvdPort, rcvdVersion, rcvdCommunity,  rcvdPdu);
      }
      // Reached only on an orderly stop. Exceptions, including those thrown by the handler, end
      // the thread through handleException.
      msgHandler.handleClose();
    } catch (Exception e) {
      msgHandler.handleException(e);
    }
  }

  /**
   * Convenience method for sending an SNMP Trap message (UDP Port 162).
   * @param msg is the SNMP Trap message to send
   * @param addr is the destination (manager) IP address
   * @throws SnmpFormatException if the message could not be formatted right
   * @throws IOException if the message cannot be sent
   */
  public void sendTrap(SnmpMessage msg, InetAddress addr)
  throws SnmpFormatException, IOException {
    // 162 is the standard SNMP trap port.
    sendTrap(msg, addr, 162);
  }

  /**
   * Method for sending an SNMP Trap message on any udp port
   * @param msg is the SNMP message to send
   * @param addr is the destination (manager) IP address
   * @param port is the UDP destination port number
   * @throws SnmpFormatException if the message could not be formatted right
   * @throws IOException if the message cannot be sent
   */
  public void sendTrap(SnmpMessage msg, InetAddress addr, int port)
  throws SnmpFormatException, IOException {
    SnmpGenericPdu pdu = msg.getPdu();
    // Only v1 and v2 trap PDUs pass; INFORM is rejected.
    if (pdu != null
    && (pdu.getType() == ASN1.SNMP_PDU_V1TRAP
    || pdu.getType() == ASN1.SNMP_PDU_V2TRAP)) {
      sendMessage(msg, addr, port);
    } else {
      throw new SnmpFormatException("PDU is not an SNMP Trap PDU");
    }
  }

  /**
   * Convenience method for sending an SNMP  message.
   * @param msg is the SNMP message to send
   * @param addr is the destination IP address
   * @throws SnmpFormatException if the message could not be formatted right
   * @throws IOException if the message cannot be sent
   */
  public void sendMessage(SnmpMessage msg, InetAddress addr)
  throws SnmpFormatException, IOException {
    // 161 is the standard SNMP agent port.
    sendMessage(msg, addr, 161);
  }

  /**
   * Method for sending an SNMP message on any udp port
   * @param msg is the SNMP message to send
   * @param addr is the destination IP address
   * @param port is the UDP destination port number
   * @throws SnmpFormatException if the message could not be formatted right
   * @throws IOException if the message cannot be sent
   */
  public void sendMessage(SnmpMessage msg, InetAddress addr, int port)
  throws SnmpFormatException, IOException {
    byte[] msgBytes = msg.encode();
    // The size is checked after encoding, and nothing is sent if the message exceeds the limit,
    // which is 484 bytes by default.
    if (msgBytes.length > minOutSize) {
      throw new SnmpFormatException("Message is too large for an SNMP packet");
    }
    DatagramPacket sendPkt = new DatagramPacket(msgBytes, msgBytes.length, addr, port);
    dgSocket.send(sendPkt);
  }

}
