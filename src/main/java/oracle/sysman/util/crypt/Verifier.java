package oracle.sysman.util.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

import oracle.security.misc.Checksum;
import oracle.sysman.util.jdk.StringUtil;

public class Verifier
{  
    /* encryption routines */

  public static final int SEED_LENGTH = 20;
  
  /**
   * From the String array Return the MD5 hash value of the concatenated
   * string
   *
   * @param  inString Strings to be hashed
   * @return String MD5 hash
   */
   
  public static String getMD5String(String[] inString) throws java.security.NoSuchAlgorithmException
  {
  
    String md5String = "";
    String concatString = "";
    
    // Joined with no separator, so {"ab","c"} and {"a","bc"} hash the same. A null element becomes
    // "null".
    for (int i=0, n=inString.length; i<n; i++)
    {
        concatString = concatString + inString[i];
    }   
      
    try
    {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(concatString.getBytes());
      byte[] digest = md.digest();
      // 16 digest bytes give 32 uppercase hex chars.
      md5String = StringUtil.byteArrayToAsciiString(digest).toUpperCase();

    }
    catch (java.security.NoSuchAlgorithmException nE)
    {
       throw nE;
    }

    return md5String;
  }


  
  /**
   * Return a 20 char random seed String
   *
   * @return String
   */
   
  public static String generateSeedStr()
  {
    String stringReturn = null;
    
    SecureRandom sR = new SecureRandom();
    // The long addition can wrap, so the value may be negative and its string may start with '-'.
    Long lRandTimeVal = new Long (new Date().getTime() + sR.nextLong());
    
    if (lRandTimeVal != null)
    {         
        stringReturn = lRandTimeVal + "";
    }

    if (stringReturn != null)
    {
        // The decimal string is at most 20 chars. A shorter one is right-padded with '0', so "123"
        // becomes "123" followed by 17 zeros.
        stringReturn = getFixedLengthStr (stringReturn, SEED_LENGTH);
    }

    return stringReturn;
  }

  /**
   * Generates the Agent Key from the Agent Id, Agent Name and EM SystemId
   *
   * @param  specifies the AgentId for a particular host and oracle_home
   * @param  specifies the Agent Name for a particular host
   * @param  specifies the EM SystemId, that uniquely identifies EM Platform
   * @return String, the Agent Key generated from information provided below
   */

  public static String generateAgtKey (String stringAgt_id, String stringAgtName, String stringEMSystemId)
  {
  
    String stringReturn = null;
    
    // Returns null if any argument is null or hashing fails.
    if (stringAgt_id != null && stringAgtName != null && stringEMSystemId != null)
    {
        try
        {
          
          String[] inStrings = new String[1];
          // Hashed in the order id, system id, name, which is not the parameter order. Changing it
          // changes every key.
          inStrings[0] = stringAgt_id + stringEMSystemId + stringAgtName; 
          stringReturn = getMD5String(inStrings);
        }
        catch (NoSuchAlgorithmException nE)
        {
          System.out.println(nE.toString());
          nE.printStackTrace();
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }

    }
    
    return stringReturn;
  }

  public static byte[] cypherBytes (String stringToCypher) throws Exception
  {
    byte[] byteArrayReturn = null;
    byteArrayReturn = Checksum.MD5(stringToCypher.getBytes(), null);
    return byteArrayReturn;
  }

  public static String cypher (String stringToCypher) throws Exception
  {
    byte[] byteArrayReturn = null;
    String stringReturn = null;
    byteArrayReturn = Checksum.MD5(stringToCypher.getBytes(), null);
    // cypher is the uppercase hex form of the bytes cypherBytes returns for the same input.
    stringReturn = StringUtil.byteArrayToAsciiString(byteArrayReturn).toUpperCase();
    return stringReturn;
  }

  public static String decypher (String stringToDecypher) throws Exception
  {
    String stringReturn = null;
    byte[] byteArrayToCypher = null;
    byte[] byteArrayReturn = null;
    // Input is read as hex. The result bytes become a String in the platform default charset.
    byteArrayToCypher =  StringUtil.asciiStringToByteArray(stringToDecypher);
    byteArrayReturn = Checksum.SHA(byteArrayToCypher, null);
    stringReturn = new String(byteArrayReturn);
    return stringReturn;
  }

  /**
   * return string... not byte array
   */

  public static String decypherBytes (byte[] byteArrayToDecypher) throws Exception
  {
    String stringReturn = null;
    byte[] byteArrayReturn = null;

    byteArrayReturn = Checksum.SHA(byteArrayToDecypher, null);

    stringReturn = new String(byteArrayReturn);
    return stringReturn;
  }

  /**
   * Only -genPassword does anything: it prints the MD5 hex of a fresh random seed.
   */
  public static void main(String args[])
  {

    if (args != null && args.length > 0 && args[0].equalsIgnoreCase("-genPassword"))
    {
       String  concatString=null;

       try {
           Verifier e = new Verifier();
           // seed string is now always 20 characters
           concatString = e.generateSeedStr();
           String [] params = new String [1];
           params[0] = concatString;
           concatString = getMD5String(params);
           System.out.println(concatString);
          }
          catch (Exception e)
          {
            System.out.println(e.toString());
          }
     }
  }
  
  /**
   * Returns a fixed length String
   *
   * @param  String to be checked and/or converted to a fixed length
   * @return String, the fixed length String
   */

  private static String getFixedLengthStr (String stringInput, int iRequiredLength)
  {

    // Longer input is truncated, shorter input is right-padded with '0', and equal length is
    // returned as is.
    String stringReturn = stringInput;
    StringBuffer sb = new StringBuffer();
    if (stringInput.length() > iRequiredLength)
    {
        stringReturn = stringInput.substring(0, iRequiredLength);
    }
    else
    {
          if (stringInput.length() < iRequiredLength)
          {
            sb.append(stringInput);
            while ( sb.length() < iRequiredLength)
            {
                sb = sb.append("0");
            }
            stringReturn = sb.toString();
          }

    }

    return stringReturn;
  }
}
