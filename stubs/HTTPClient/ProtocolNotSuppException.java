/* Stand-in for HTTPClient.ProtocolNotSuppException: a scheme other than
 * http or https. */
package HTTPClient;

import java.io.IOException;

public class ProtocolNotSuppException extends IOException
{
  public ProtocolNotSuppException(String msg)
  {
    super(msg);
  }
}
