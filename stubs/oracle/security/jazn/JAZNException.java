/*
 * Stand-in for oracle.security.jazn.JAZNException, the application server's
 * security realm error (see JAZNConfig).
 */
package oracle.security.jazn;

public class JAZNException extends Exception
{
  public JAZNException(String msg)
  {
    super(msg);
  }
}
