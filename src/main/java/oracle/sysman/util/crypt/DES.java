package oracle.sysman.util.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Standard DES (ECB) over 8-byte blocks, in place. The JDK's
 *  DES/ECB/NoPadding cipher does the work.
 */
class DES
{
  private byte[] m_keys = null;

  DES()
  {
  }

  void setKeys(byte[] keys)
  {
    // Cloned so that later changes to the caller's array do not alter the key in use.
    m_keys = (byte[])keys.clone();
  }

  void nullKeys()
  {
    m_keys = null;
  }

  /**
   *  Encrypt the first n 8-byte blocks of the array in place.
   */
  void desEncryption(byte[] block, int n) throws CryptException
  {
    run(Cipher.ENCRYPT_MODE, block, n);
  }

  /**
   *  Decrypt the first n 8-byte blocks of the array in place.
   */
  void desDecryption(byte[] block, int n) throws CryptException
  {
    run(Cipher.DECRYPT_MODE, block, n);
  }

  private void run(int mode, byte[] block, int n) throws CryptException
  {
    if (m_keys == null)
      throw new CryptException("DES keys are not set");
    try
    {
      // A new cipher on each call, so no state carries from one call to the next.
      Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
      cipher.init(mode, new SecretKeySpec(m_keys, "DES"));
      // Works in place on n * 8 bytes from offset 0 with no padding. Too short a buffer raises a
      // GeneralSecurityException, which comes back as a CryptException.
      cipher.doFinal(block, 0, n * 8, block, 0);
    }
    catch (GeneralSecurityException e)
    {
      throw new CryptException(e.getMessage());
    }
  }
}
