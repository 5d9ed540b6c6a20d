package oracle.sysman.util.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CryptTest
{
  private static byte[] hex(String s)
  {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  @Test
  public void desStandardVector() throws Exception
  {
    DES des = new DES();
    des.setKeys(hex("133457799BBCDFF1"));
    byte[] block = hex("0123456789ABCDEF");
    des.desEncryption(block, 1);
    assertArrayEquals(hex("85E813540F0AB405"), block);
    des.desDecryption(block, 1);
    assertArrayEquals(hex("0123456789ABCDEF"), block);
  }

  @Test
  public void encryptDecryptRoundTrip()
  {
    Crypt crypt = new Crypt();
    String cipher = crypt.encrypt("a secret value, longer than a block", "key");
    assertFalse(cipher.contains("secret"));
    assertEquals("a secret value, longer than a block", crypt.decrypt(cipher, "key"));
  }
}
