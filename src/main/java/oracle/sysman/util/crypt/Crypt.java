package oracle.sysman.util.crypt;

/**
 * DES over 8-byte blocks, with text form as lowercase hex. One DES engine is shared per instance,
 * so the methods that set keys are synchronized.
 */
public class Crypt
{
/*
 * desEngine holds the DES implementation
 */
  private DES desEngine = new DES();

/*
 * The byte values used for padding data and keys to 8 byte boundaries
 */
  private static final byte ZERO_PAD  = 0;
  private static final byte SPACE_PAD = 32;

// API METHODS ********************************************************

  public String encrypt(String sInputString, String sKey)
  {
    // Null or empty input, or a null key, returns the input unchanged and unencrypted.
    String stringReturn = sInputString;

    if (sInputString != null && sInputString.length() > 0 && sKey != null )
    {
      byte biaResult[];

      biaResult = encryptAsByteArray(sInputString, sKey);

      if (biaResult != null)
      {
        // Two hex chars per byte. For example, 3 input bytes pad to 8 and give 16 hex chars.
        stringReturn = byteArrayToAsciiString(biaResult);
      }
    }
    return stringReturn;
  }
  
  public byte[] encryptAsByteArray(String sInputString, String sKey)
  {

    byte byteArrayReturn[] = new byte[0];
    if (sInputString == null )
    {
      return byteArrayReturn;
    }

    // getBytes uses the platform default charset. decrypt's new String must run with the same
    // charset to round-trip.
    byte biaData[] = sInputString.getBytes();

    byte biaKey[] = null;

    // An empty string passes through as its own empty byte array.
    if (sInputString.length() > 0 && sKey != null )
    {

      biaKey = sKey.getBytes();
      byteArrayReturn = encryptAsByteArray(biaData, biaKey);

    }
    else
    {
        byteArrayReturn = biaData;
    }

    return byteArrayReturn;
  }

  public synchronized byte[] encryptAsByteArray(byte biaInputData[], byte biaInputKey[])
  {
    byte byteArrayReturn[] = new byte[0];

    if (biaInputData == null )
    {
      return byteArrayReturn;
    }

    if (biaInputData.length > 0 && biaInputKey != null )
    {
      // DES Requires an 8 byte boundary so pad incoming data to next 8 byte boundary
      // with zero bytes, and the key with spaces
      byte biaPaddedData[] = padBytes(biaInputData, ZERO_PAD);
      // Only the first 8 key bytes are used below. "ab" acts as "ab" plus six spaces, and keys
      // that differ only after byte 8 give the same result.
      byte biaPaddedKey[] = padBytes(biaInputKey, SPACE_PAD);

      int iPadLen = biaPaddedData.length;

      // get key bytes for des
      byte biaDesKeys[] = new byte[8];
      for(int i = 0; i<8; i++)
      {
        biaDesKeys[i] = biaPaddedKey[i];
      }
      desEngine.setKeys(biaDesKeys);

      // put in the holder
      DataHolder holder = new DataHolder (biaPaddedData);

      // The padded length is a multiple of 8, so every pass gets a full block.
      for (int i = 0; i < iPadLen; i = i + 8)
      {
          byte biaTempArray[] = holder.getSet();
          try
          {
            // On CryptException only a message is printed, and the block is stored regardless.
            desEngine.desEncryption(biaTempArray, 1);
          }
          catch (CryptException e)
          {
            System.out.println("Caught cryptException");
          }
          holder.putSet(biaTempArray);
      }

      // Keys are cleared after every call, so each call must set them again.
      desEngine.nullKeys();
      byteArrayReturn = holder.getResult();

    }
    else
    {
      // Empty input or a null key returns the same array, unencrypted.
      byteArrayReturn = biaInputData;
    }

    return byteArrayReturn;


  }

  public synchronized String decrypt(String sInputString, String sKey)
  {
     String stringReturn = sInputString;

     if (sInputString != null && sInputString.length() > 0 && sKey != null )
     {
           // Input must be hex text as produced by encrypt.
           byte biaData[] = asciiStringToByteArray(sInputString);
           byte biaResult[] = decryptAsByteArray(biaData, sKey.getBytes());

           stringReturn = new String (biaResult);
     }

     return stringReturn;
  }

  public synchronized byte[] decryptAsByteArray(byte biaInputData[], byte biaInputKey[])
  {

    byte byteArrayReturn[] = new byte[0];
    if (biaInputData == null )
    {
      return byteArrayReturn;
    }

    if (biaInputData.length > 0 && biaInputKey != null )
    {
      // DES Requires an 8 byte boundary so pad the key to next 8 byte boundary
      // using Space value padding
      byte biaPaddedKey[] = padBytes(biaInputKey, SPACE_PAD);

      // Input is not padded, so its length must be a multiple of 8. Otherwise the last getSet
      // returns null and putSet fails on it.
      int iPadLen = biaInputData.length;

      // get key bytes for des
      byte biaDesKeys[] = new byte[8];
      for(int i = 0; i<8; i++)
      {
        biaDesKeys[i] = biaPaddedKey[i];
      }
      desEngine.setKeys(biaDesKeys);

      // put in the holder
      DataHolder holder = new DataHolder (biaInputData);

      for (int i = 0; i < iPadLen; i = i + 8)
      {
          byte biaTempArray[] = holder.getSet();
          try
          {
            desEngine.desDecryption(biaTempArray, 1);
          }
          catch (CryptException e)
          {
            System.out.println("Caught cryptException");
          }
          holder.putSet(biaTempArray);
      }

      desEngine.nullKeys();
      // Trailing zero bytes are stripped below, so plaintext that really ended in 0x00 comes back
      // shorter.
      byteArrayReturn = holder.getResult();

      // strip off any trailing zero pad bytes in the decrypted array
      byteArrayReturn = stripPadBytes(byteArrayReturn,ZERO_PAD);

    }
    else
    {
        byteArrayReturn = biaInputData;
    }

    return byteArrayReturn;


  }

// END API METHODS ********************************************************

  public void close()
  {
    // Clear the keys and release the DES engine
    desEngine.nullKeys();
    
    // After close, any further encrypt or decrypt call throws NullPointerException.
    desEngine = null;
  }



  // Pads the array at the end with padType up to the next 8 byte boundary
  private byte[] padBytes(byte biaInputArray[], byte padType)
  {

      // Pads up to the next multiple of 8. An exact multiple returns the same array, and an empty
      // array becomes 8 pad bytes. For example, 13 bytes get 3 pad bytes and become 16.
      int iPad = 0;   // number of bytes to pad
      int iLenMod = 0;
      int iSrcLen = biaInputArray.length;

      // Determine number of bytes to pad
      if (iSrcLen < 8)
      {
         iPad = 8 - iSrcLen;
      }
      else
      {
         // check for other positive values of modulus
          iLenMod = (iSrcLen % 8);
          if (iLenMod > 0)
          {
            iPad = (8 - iLenMod);
          }
      }

      // if no need to pad then we are done
      if (iPad == 0)
      {
         return biaInputArray;
      }

      int iNewLen = iPad + iSrcLen;
      byte biaNewArray[] = new byte[iNewLen];

      int i = 0;

      for (i = 0; i < iSrcLen; i++)
      {
         biaNewArray[i] = biaInputArray[i];
      }

      for (i = iSrcLen; i < iNewLen; i++)
      {
         biaNewArray[i] = padType;
      }

      return biaNewArray;

  }


  // Strips trailing pad bytes before converting to String
  private byte[] stripPadBytes(byte biaInputArray[], byte padType)
  {
      byte biaArrayRETURN[] = null;
      // An array made entirely of pad bytes becomes empty. One with no trailing pad byte is
      // returned as the same array.
      int iZeroLen = 0;

      for (int i = biaInputArray.length - 1; i >= 0; i--) {
          if (biaInputArray[i] != padType) { // 0x20=hex space char, 0x00 = zero value
             iZeroLen = (i+1);
             break;
          }
      }

      if (iZeroLen == biaInputArray.length)
      {
          // no pad bytes to strip off, return incoming byte array
          biaArrayRETURN = biaInputArray;
      }
      else
      {
          if (iZeroLen == 0)
          {
              biaArrayRETURN = new byte[iZeroLen];
          }
          else
          {
              biaArrayRETURN = new byte[iZeroLen];
              System.arraycopy(biaInputArray, 0, biaArrayRETURN, 0, iZeroLen);
          }
      }

      return biaArrayRETURN;
  }

  // byteToAsciiLN converts the lower 4 bits as hex to ascii.
  private static char byteToAsciiLN(byte b)
  {
    // Character.forDigit gives lowercase hex digits.
    return Character.forDigit(b & (byte)15, 16);
  }

    // byteToAsciiHN converts the higher 4 bits as hex to ascii.
  private static char byteToAsciiHN(byte b)
  {
    // The byte is sign-extended when promoted, so the mask keeps only the high nibble. For
    // example, 0xA5 gives 'a'.
    return Character.forDigit((b >>> 4) & (byte) 15, 16);
  }

  private static byte nibblesToByte(char b1, char b2)
  {
    // Characters that are not hex give -1 from Character.digit and are not rejected.
    return (byte) (
    (((byte) (Character.digit(b1, 16))) << 4 )
     |
    (((byte) (Character.digit(b2, 16))) & (byte)15)
    );

  }

  public static byte[] asciiStringToByteArray(String sInputString)
  {
      byte bRETURN[] = null;

      // need to make sure that we have an even number of chars
      if (sInputString.length()%2 != 0) {
          // An odd length gets a leading '0', so "abc" reads as 0x0a 0xbc. A null input throws
          // NullPointerException.
          sInputString = "0" + sInputString;
      }

      int iLen = sInputString.length();
      
      // each pair in the sInputString is now a byte and the
      // byte array size = 1/2 the length
      bRETURN = new byte[iLen/2];
      char caData[] = new char[iLen];
      sInputString.getChars(0, iLen, caData, 0);
      
      for (int i = 0; i < (iLen/2); i++) {
          bRETURN[i] = nibblesToByte(caData[i*2],caData[i*2+1]);
      }
      return bRETURN;
  }

  public static String byteArrayToAsciiString(byte[] bytesToConvert)
  {

    // A null array throws NullPointerException.
    StringBuffer sb = new StringBuffer(bytesToConvert.length * 2);
    
    for (int i = 0; i < bytesToConvert.length; i++)
    {
      sb.append(byteToAsciiHN(bytesToConvert[i]));
      sb.append(byteToAsciiLN(bytesToConvert[i]));
    }

    return sb.toString();
  }


}
