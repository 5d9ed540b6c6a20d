/* Stand-in for HTTPClient.ParseException: a malformed URI or host entry. */
package HTTPClient;

public class ParseException extends Exception
{
  public ParseException(String msg)
  {
    super(msg);
  }
}
