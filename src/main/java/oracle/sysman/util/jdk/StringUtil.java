/*
 * Converts between byte arrays and lower-case hex text, wraps a String in Java serialization and
 * back, tests an integer against a list of values and ranges, and expands %key% templates from a
 * map. The hex pair relies on the private nibble helpers, getBytes and toString(byte[]) are
 * inverses, and substituteValues calls itself to expand keys written inside an index.
 */
package oracle.sysman.util.jdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.ParseException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Utility routines to manipulate Java Strings.
 */

public class StringUtil
{  

  /**
   * Keeps the low four bits and maps them to a lower-case hex digit, e.g. 0x3C gives 'c'.
   */
  private static char byteToAsciiLN(byte sn)
  {
    // Responsibility :
    // convert the lower nibble of the byte to a ascii char.
    //
    sn &= 0x0f;
    return (Character.forDigit(sn,16));
  }

  /**
   * The byte is sign-extended to int before >>>, so the 0x0f mask is what isolates the high
   * nibble: (byte)0xC3 becomes 0xFFFFFFC3, shifts to 0x0FFFFFFC and masks to 0xC, giving 'c'.
   */
  private static char byteToAsciiHN(byte sn)
  {
    // Responsibility :
    // convert the higher nibble of the byte to a ascii char.
    //
    sn = (byte)((sn >>> 4) & 0x0f);
    return (Character.forDigit(sn,16));
  }

  private static byte nibblesToByte(char hNibble, char lNibble)
  {
    // Responsibility :
    // convert two hex chars to a byte
    //
    byte nibble;
    // Expects two hex digits in either case, e.g. 'f' and '3' give 0xF0 | 0x3 = (byte)0xF3.
    nibble = (byte)Character.digit(hNibble,16);
    nibble = (byte)(nibble << 4);
    nibble |= (byte)(Character.digit(lNibble,16) & 0x0f);
    nibble &= 0x0ff;
    return (nibble);
  }

  public static byte[] asciiStringToByteArray(String packet)
  {
    // An odd length is padded with a leading '0', so "abc" is read as "0abc" and yields {0x0A,
    // (byte)0xBC}.
    if (packet.length() % 2 != 0)
       packet = "0"+packet;

    int      bLength = packet.length();
    int      l = bLength/2;
    byte []  bArray = new byte[l];
    char []  cArray = new char[bLength];

    packet.getChars(0, bLength, cArray, 0);

    for (int i=0; i< l; i++)
        bArray[i] = nibblesToByte(cArray[i*2], cArray[i*2+1]);

    return(bArray);
  }

  public static String byteArrayToAsciiString( byte bArray[])
  {
    StringBuffer packet   = new StringBuffer(bArray.length*2);

    // Each byte becomes two lower-case characters, high nibble first; an empty array gives an
    // empty string.
    for (int i=0; i<bArray.length; i++)
    {
        packet.append(byteToAsciiHN(bArray[i]));
        packet.append(byteToAsciiLN(bArray[i]));
    }
    return(packet.toString());
  }

  // convert a String to a byte array.
  public static byte[] getBytes(String aString) throws IOException
  {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // The result is a Java serialization stream including its header, not the string's character
    // encoding; toString(byte[]) reads it back.
    ObjectOutputStream oos = new ObjectOutputStream(os);
    oos.writeObject(aString);
    
    return os.toByteArray();
  }
  // convert a byte array to a String.
  public static String toString(byte[] somBytes) throws IOException,
                                                        ClassNotFoundException
  {
    ByteArrayInputStream is = new ByteArrayInputStream(somBytes);
    // resolveClass is consulted for class descriptors in the stream, so any serialized object
    // other than a String fails with InvalidClassException before its class is loaded, and proxy
    // classes are always refused.
    ObjectInputStream ois = new ObjectInputStream(is)
    {
      protected Class resolveClass(ObjectStreamClass desc) throws IOException,
                                                                  ClassNotFoundException
      {
        if (!String.class.getName().equals(desc.getName()))
          throw new InvalidClassException(desc.getName(), "Unexpected serialized class");
        return super.resolveClass(desc);
      }

      protected Class resolveProxyClass(String[] interfaces) throws IOException,
                                                                    ClassNotFoundException
      {
        throw new InvalidClassException("Unexpected serialized proxy class");
      }
    };
    
    return (String)ois.readObject();
  }
  
  /**
   * The pattern is a comma separated list whose entries are "*", an inclusive range "lo..hi" or a
   * single integer, and the loop stops at the first match. E.g. "1,5..10" with n=7: "1" fails,
   * "5..10" gives bounds 5 and 10, and 7 lies between them, so the result is true.
   */
  public static boolean matchNumber(String pattern, int n) throws ParseException, NumberFormatException
  {
    StringTokenizer stPattern = new StringTokenizer(pattern, ",");
    boolean isMatch = false;
    while (stPattern.hasMoreElements() && !isMatch)
    {
      String patternToken = (String) stPattern.nextElement();
      if (patternToken.equals("*"))
        return true;
      // The ".." must not start the entry; "..5" falls through to parseInt and throws
      // NumberFormatException.
      if (patternToken.indexOf("..") > 0)
      {
        // The delimiter set is the single character '.', so "5...10" also splits into two bounds,
        // while "1..2..3" has three parts and throws ParseException.
        StringTokenizer stRange = new StringTokenizer(patternToken, "..");
        if (stRange.hasMoreElements())
        {
          String range1 = (String) stRange.nextElement();
          if (stRange.hasMoreElements())
          {
            String range2 = (String) stRange.nextElement();
            if (stRange.hasMoreElements())
              throw new ParseException("Invalid range specification", 0);
            int lowerBound = Integer.parseInt(range1);
            int upperBound = Integer.parseInt(range2);
            if ((n >= lowerBound) && (n <= upperBound))
              isMatch = true;
          }
          else
            throw new ParseException("Invalid range specification", 0);
        }
        else
          throw new ParseException("Invalid range specification", 0);
      }
      else if (n == Integer.parseInt(patternToken))
        isMatch = true;
    }
    return isMatch;
  }

  /**
   * Substitute values based on a script.
   *
   * @param script A string containing % substitution patterns.
   * @param hm The map from keys to String or String[] values that can be substituted.
   * @return A string with substituted values.
   */
  public static String substituteValues(String script, HashMap hm)
  {
    StringBuffer result = new StringBuffer();
    
    /*
     * Tokenize the string using % and [ to find each substitution pattern.
     */
    StringTokenizer st = new StringTokenizer(script, "%[", true);
    // A reference has the form %key%, optionally followed by [n]. For "%host%:80" the tokens are
    // %, host, % and ":80", and the text after the closing % is appended as a suffix; "%%" yields
    // a literal %.
    while (st.hasMoreElements())
    {
      String value = st.nextToken("%[");
      if (value.equals("%"))
      {
      /*
       * Get the key from the next token. If the next token is a % then we have a % in the string. Eat the
       * token and continue.
       */
        if (st.hasMoreElements())
        {
          String key = st.nextToken();
          if (!key.equals("%"))
          {
          /*
           * We now have to check for the next [
           */
            if (st.hasMoreElements())
            {
              String token = st.nextToken(); // should be [.
            }
            String suffix = null;
            int index = -1;
            Object tokenValue = hm.get(key);
// Any value that is not a String, including a missing key, takes the array path; a missing key
// appends nothing.
boolean valueIsAVector = (tokenValue instanceof String) ? false : true;
            if (st.hasMoreElements())
            {
            /*
             * If there are more tokens check for an index
             */
              String token = st.nextToken();
              if (token.equals("["))
              {
                if (st.hasMoreElements())
                {
                  // The index text is itself expanded, so "%list%[%i%]" with i="2" selects
                  // list[1]; a non-numeric or zero index falls back to the first element.
                  String idx = substituteValues(st.nextToken("]"), hm);
try
{
  index = Integer.parseInt(idx) - 1; // adjust to access the array
}
catch (NumberFormatException nfe) { }
if (index < 0)
  index = -1;
                  if (st.hasMoreElements())
                  {
                    st.nextToken("]"); // eat the ]
                  }
                }
                else
                  break;
              }
              else
              {
                suffix = token;
              }
            }

            String result2Append = null;
try
{
            if (index == -1)
            {
              if (! valueIsAVector)
               result2Append = (String) tokenValue;
              else if (tokenValue != null)
                result2Append = ((String[]) tokenValue)[0];
            }
            else if ((index >= 0) && (valueIsAVector) && (tokenValue != null))
              result2Append = ((String[]) tokenValue)[index];
}
catch (ArrayIndexOutOfBoundsException aibe) { result2Append = ""; }

            if (result2Append != null)
              result.append(result2Append);
            else
              result.append("");
            if (suffix != null)
              result.append(suffix);
          }
          else
            result.append("%");
        }
        else
          break;
      }
      else
        result.append(value);
    }
    return result.toString();
  }
  
  /**
   * Expects a pattern and a number, e.g. "1,5..10" 7, and exits with status 1 when fewer than two
   * arguments are given.
   */
  public static void main(String args[])
  {
    if (args.length < 2)
    {
      System.out.println("Usage: <pattern> <number>");
      System.exit(1);
    }
    String pattern = args[0];
    String n = args[1];
    try
    {
        if (matchNumber(pattern, Integer.parseInt(n)))
          System.out.println("Number matches pattern");
        else
          System.out.println("Number does not match pattern");
    }
    catch (NumberFormatException e) 
    {
      System.out.println("Formatting error " + e);
      e.printStackTrace();
    }
    catch (ParseException pe)
    {
      System.out.println("Parse error " + pe);
      pe.printStackTrace();
    }
  }

}
