package oracle.sysman.util.jdk;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * HostNameResolution obtains canonical host names using InetAddress.getByName(String s).
 * <p>
 * The big advantage over the built in InetAddress.getByName(String s) is that this method caches the canonical 
 * name from the input string. So if you make two successive calls to getHostName(someHost)
 * some significant amount of time is saved.
 */
public class HostNameResolution
{
  private static final Category m_log = Category.getInstance(HostNameResolution.class);

  /**
   * this table contains the mapping between the original string (key) and
   * once it has been resolved its associated canonical name (value).
   * Note: both the key and the canonical name are in lower case.
   */
  private static Hashtable nameCache_ = new Hashtable();

  /**
   * this static field is the canonical name of the local host; since it is
   * used very frequently (and doesn't obviously change, in the life of the vm) we cache it here,
   * and avoid resolving it from the local host repeatedly.
   */
  private static String canonicalLocalHostName_ = null;

  /* this static field is the ip address of the host running this VM */
  private static String localIPaddress_ = null;

  /**
   * This static field is the unqualified name of the local host.
   */
  private static String localHostName_ = null;

  /**
   * Resolves the local host once, falling back to "localhost" on failure.
   */
  static
  {
    {
      // This runs once per class load. The local address is looked up forward, and its text is
      // then looked up in reverse to get the canonical name. On failure localIPaddress_ stays
      // null, so GetLocalIPAddress returns null.
      try
      {
        localIPaddress_ = InetAddress.getLocalHost().getHostAddress().trim();
        // If the reverse lookup finds no name, getHostName returns the address text.
        // extractHostName then keeps that text whole as an IPv4 address.
        canonicalLocalHostName_ = InetAddress.getByName(localIPaddress_).getHostName().trim().toLowerCase();
        localHostName_ = extractHostName(canonicalLocalHostName_);
      }
      catch (java.net.UnknownHostException e)
      {
        m_log.error("UnknownHostException message: " + e.getMessage(), e);
        canonicalLocalHostName_ = "localhost";
        localHostName_ = canonicalLocalHostName_;
      }
    }
  }

  /**
   * Return the canonical name of the machine we're running on
   * (this is a host name, cannonized, not an IP address)
   */
  public static String GetCanonicalHostName()
  {
    return canonicalLocalHostName_;
  }

  /**
   * Return the IP address of the machine we're running on
   * (this IS an IP address unlike the one above).
   */
  public static String GetLocalIPAddress()
  {
    return localIPaddress_;
  }

  /**
   * This method gets the canonical host name of the given host.
   * If the host cannot be resolved, the input string is returned.
   * <p>
   * Note: this method works even for IP address as the input parameter.
   * <p>
   * @param hostname the name of the host
   * @return the canonical host name in lower case
   *
   * @see HostNameResolution#GetCanonicalHostNameEx(String)
   */
  public static String GetCanonicalHostName(String hostname)
  {
    // hostname must be non-null, because the NullPointerException from trim is not caught here. On
    // a lookup failure the input is returned untrimmed and in its original case. Failures are not
    // cached, so every later call tries the lookup again.
    String canonicalHostName = null;
    try
    {
      canonicalHostName = GetCanonicalHostNameEx(hostname);
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
      canonicalHostName = hostname;
    }
    return canonicalHostName;
  }

  /**
   * This method gets the canonical host name of the given host.
   * <p>
   * Note: this method works even for IP address as the input parameter.
   * <p>
   * @param hostname the name of the host
   * @throws UnknownHostException exception if the kernel is unable to resolve the host name
   * @return the canonical host name in lower case
   */
  public static String GetCanonicalHostNameEx(String hostname) throws UnknownHostException
  {
    // first remove any leading/trailing white spaces.
    String inputHostName = hostname.trim().toLowerCase();

    String canonicalHostName = null;
    // Both loopback spellings map to the cached local canonical name instead of "localhost". They
    // never go into nameCache_.
    if (inputHostName.equals("localhost") || inputHostName.equals("127.0.0.1"))
    {
      canonicalHostName = GetCanonicalHostName();
    }
    else
    {
      // The cache key is the trimmed, lower-case input. If two threads miss at the same time, both
      // resolve the name and the last put wins.
      canonicalHostName = (String) nameCache_.get(inputHostName);
      if (canonicalHostName == null)
      {
        // Obtain the canonical name of the host 
        canonicalHostName = InetAddress.getByName(InetAddress.getByName(inputHostName).getHostAddress())
                            .getHostName().trim()
                            .toLowerCase();
        // cache it.
        nameCache_.put(inputHostName,canonicalHostName);

        // The canonical name is also mapped to itself, so a later lookup by that name skips DNS.
        // For example, "hosta" resolving to "hosta.example" stores both keys.
        if (!inputHostName.equals(canonicalHostName))
          // also cache the canonical name itself
          nameCache_.put(canonicalHostName, canonicalHostName);
     }
    }
    return canonicalHostName;
  }

  /**
   * This method returns the unqualified name of the local host.
   */
  public static String getHostName()
  {
    return localHostName_;
  }

  /**
   * This method extracts the unqualified host name from the canonical name of the given host.
   */
  public static String getHostName(String hostname)
  {
    // If resolution fails, the raw input is still stripped of its domain part.
    return extractHostName(GetCanonicalHostName(hostname));
  }

  /**
   * This method returns the unqualified name of the input host name
   * @param hostname the qualified host name
   * @return the unqualified name of the host, or the input itself if it is an IPv4 address
   */
  private static String extractHostName( String hostname )
  {
    // First, determine if we're an Ipv4 address or a host name.
    boolean isAnIPv4Address = false;
    int hq;
    // hostname must be non-empty, because charAt(0) throws on "". Only names starting with a digit
    // are checked as IPv4. "7up.pepsi.com" fails at 'u' and becomes "7up".
    if (Character.isDigit( hostname.charAt(0) ) ) // we must be an Ipd4 address -- check
    {
      // we do not support Ipv6
      isAnIPv4Address = true;
      // break up the host name into sections
      int octal = 0;
      char[] chArray = hostname.toCharArray();
      int i = 0;
      while ( i < chArray.length )
      {
        char ch = chArray[i];
        int octNum = 0;
        while ( ch != '.')
        {
          if (! Character.isDigit( ch ) )
          {
            isAnIPv4Address = false;
            break;
          }
          octNum = octNum*10 + ch - '0';
          i++;
          if ( i < chArray.length )
              ch = chArray[i];
            else
            {
              if(octNum>255)
                isAnIPv4Address = false;

              break;
            }
        }
        if (octNum > 255 ) isAnIPv4Address = false;
        octal++;
        if (!isAnIPv4Address) break;
        // Steps over the '.' that ended this octet.
        i++;
      }
      // a legal host name must be 4 octets (bytes) followed by nothing
      if ( (octal!=4) || hostname.endsWith(".") ) isAnIPv4Address = false;
    }
    if (!isAnIPv4Address)
    {
      hq = hostname.indexOf('.');
      if ( hq != -1 )
        hostname = hostname.substring( 0, hq );
    }

    return hostname;
  }

  /**
   * This method never uses or fills nameCache_, so every call resolves again. A null hostName
   * throws NullPointerException.
   */
  public static String GetHostAddress(String hostName) 
      throws UnknownHostException
  {
     InetAddress address = InetAddress.getByName(hostName.trim().toLowerCase());
     return address.getHostAddress();
  }

  public static void main(String[] args)
  {
    System.out.println("Usage is java oracle.sysman.util.jdk.HostNameResolution <hostname>...");
    System.out.println("<hostname>... is optional");
    String a[] = new String[7];
    a[0] = "hosta.example";
    a[1] = "hosta";
    a[2] = "203.0.113.4";
    a[3] = "7up.pepsi.com";
    a[4] = "abc34567.3.5";
    a[5] = "256.512.2.3";
    a[6] = "1.2.3.";
    for (int i=0; i<a.length; ++i)
    {
      String str = a[i];
      String name = extractHostName(str);
      System.out.println("Host '" + str + "' => '" + name + "'");
    }
    String localHostName = getHostName();
    System.out.println("Local host name = '" + localHostName + "'");
    String remoteHostName = "hostb";
    String str = getHostName(remoteHostName);
    System.out.println("Host " + remoteHostName + "'s name = '" + str + "'");

    long startTime = System.currentTimeMillis();
    // The local name was computed in the static initializer, so this timing covers only a field
    // read.
    String canonicalHostName = GetCanonicalHostName();
    long endTIme = System.currentTimeMillis();
    System.out.println("Local m/c's canonical name is " + canonicalHostName);
    System.out.println("local host lookup time is: " + (endTIme - startTime) + " milliseconds");

    for (int i = 0; i < args.length ; i++)
    {
      startTime = System.currentTimeMillis();
      canonicalHostName = GetCanonicalHostName(args[i]);
      endTIme = System.currentTimeMillis();
      System.out.println("The " + args[i] + "'s canonical name is " + canonicalHostName);
      System.out.println("remote host lookup time is: " + (endTIme - startTime) + " milliseconds");

      startTime = System.currentTimeMillis();
      // This repeat call is served from nameCache_ unless the first lookup failed, because
      // failures are not cached.
      canonicalHostName = GetCanonicalHostName(args[i]);
      endTIme = System.currentTimeMillis();
      System.out.println("The " + args[i] + "'s (cached) canonical name is " + canonicalHostName);
      System.out.println("cached remote host lookup time is: " + (endTIme - startTime) + " milliseconds");
    }
  }
}
