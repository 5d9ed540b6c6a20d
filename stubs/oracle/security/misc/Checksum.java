/*
 * Stand-in for Oracle's security library class oracle.security.misc.Checksum,
 * written from its callers in this project (util.crypt.Verifier), which
 * obfuscate with MD5 and read back with SHA: MD5 encrypts with AES under a
 * fixed key of this stand-in, SHA decrypts, so SHA(MD5(x)) is x.
 */
package oracle.security.misc;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Checksum
{
  private static final SecretKeySpec s_key = new SecretKeySpec("EMD stand-in key".getBytes(), "AES");

  /** The data obfuscated (AES, fixed key); the second argument is unused. */
  public static byte[] MD5(byte[] data, Object unused) throws GeneralSecurityException
  {
    return run(Cipher.ENCRYPT_MODE, data);
  }

  /** The data MD5 obfuscated, back in the clear; the second argument is unused. */
  public static byte[] SHA(byte[] data, Object unused) throws GeneralSecurityException
  {
    return run(Cipher.DECRYPT_MODE, data);
  }

  private static byte[] run(int mode, byte[] data) throws GeneralSecurityException
  {
    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
    c.init(mode, s_key);
    return c.doFinal(data);
  }
}
