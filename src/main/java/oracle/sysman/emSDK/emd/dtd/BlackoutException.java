/*
 * An exception that carries only a detail message, with no cause or code.
 */
package oracle.sysman.emSDK.emd.dtd;

public class BlackoutException extends Exception
{
    public BlackoutException(String msg)
    {
        super(msg);
    }
}
