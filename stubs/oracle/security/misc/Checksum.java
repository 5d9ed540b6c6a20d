/*
 * Stand-in for Oracle's security library class oracle.security.misc.Checksum,
 * written from its callers in this project (util.crypt.Verifier): the digests
 * come from java.security.MessageDigest.
 */
package oracle.security.misc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum
{
  /** MD5 digest of the data; the second argument is unused. */
  public static byte[] MD5(byte[] data, Object unused) throws NoSuchAlgorithmException
  {
    return MessageDigest.getInstance("MD5").digest(data);
  }

  /** SHA-1 digest of the data; the second argument is unused. */
  public static byte[] SHA(byte[] data, Object unused) throws NoSuchAlgorithmException
  {
    return MessageDigest.getInstance("SHA-1").digest(data);
  }
}
