/* Stand-in for HTTPClient.ModuleException: a failure in a request's
 * processing other than I/O. */
package HTTPClient;

public class ModuleException extends Exception
{
  public ModuleException(String msg)
  {
    super(msg);
  }
}
