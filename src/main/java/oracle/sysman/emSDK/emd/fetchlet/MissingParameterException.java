/*
 * FetchletException subtype; its no-argument constructor leaves message, nested exception and
 * result null.
 */
package oracle.sysman.emSDK.emd.fetchlet;

public class MissingParameterException extends FetchletException
{
  public MissingParameterException (String msg)
  {
    super (msg);
  }

  public MissingParameterException ()
  {
  }

}
