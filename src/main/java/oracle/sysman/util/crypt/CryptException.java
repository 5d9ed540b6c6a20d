package oracle.sysman.util.crypt;

/**
 *  Raised when the DES engine can't process a block.
 */
public class CryptException extends Exception
{
  public CryptException(String msg)
  {
    // Only the message is kept; no cause is chained.
    super(msg);
  }
}
