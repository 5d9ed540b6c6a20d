/*
 * Exposes Verifier's cypher and decypher as instance methods and as a command-line tool, and can
 * store a cyphered password as a one-line key=value file.
 */
package oracle.sysman.eml.sec;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import oracle.sysman.util.crypt.Verifier;

public class Obfuscate implements SecConstants
{

  public Obfuscate()
    {

    }
  
  public String cypher(String input) throws Exception
    {
      return Verifier.cypher(input);
    }
 
  public String decypher(String input) throws Exception
    {
      return Verifier.decypher(input);
    }
  
  /**
   * Overwrites the file at wallet with one line, AGENT_KEY_PROP=cyphered password; it returns true
   * or throws, and a null wallet raises Exception.
   */
  public static boolean storeObfuscatedKey(String wallet, String password) throws Exception
    {
      boolean status = true;
      
      if ( wallet != null )
	{
	  PrintWriter out = new PrintWriter (new FileOutputStream(wallet));
	  String pstr = Verifier.cypher(password);
	  out.println(AGENT_KEY_PROP + "=" + pstr);
	  out.close();	  
	}
      else
	{
	  throw new Exception("storeAgentKey: no key store location.");
	}
      
      return status;
    }
  
  /**
   * Expects exactly two arguments, a case-insensitive mode and a value. The exit status is 0 on
   * success, 1 for a wrong argument count or a missing wallet destination property, and 2 for an
   * unknown mode.
   */
  public static void main(java.lang.String[] args) throws Exception
    {
      int status = 0;

      String inputStr = null;
      String outputStr = null;

      String rootDir = null;

      if ( args == null || args.length != 2 )
	{
	  status = 1;
	}
      else
	{
	  inputStr = args[0];
	  outputStr = args[1];
	  Obfuscate skdm = new Obfuscate();

	  if ( inputStr.equalsIgnoreCase("-cypher") )
	    {
	      outputStr = skdm.cypher(outputStr);	      
	    }
	  else if ( inputStr.equalsIgnoreCase("-decypher") )
	    {
	      outputStr = skdm.decypher(outputStr);	      
	    }	  
	  else if ( inputStr.equalsIgnoreCase("-storekey") )
	    {
	      rootDir = System.getProperty(SecConstants.WALLET_DEST);

	      if ( rootDir != null )
		{
		  // CONN_PROPS_FILE starts with a slash, so a property value of /w yields /w/repoconn.ora.
		  storeObfuscatedKey( rootDir + CONN_PROPS_FILE, outputStr);
		}
	      else
		{
		  System.out.println("Obfuscate: missing " + SecConstants.WALLET_DEST);
		  status = 1;
		}
	      // Cleared so that nothing is printed for -storekey, keeping the password off standard
	      // output.
	      outputStr = null;
	    }
	  else
	    {
	      outputStr = null;
	      status = 2;
	    }
	}

      if ( outputStr != null )
	{
	  System.out.println(outputStr);
	}
      
      System.exit(status);
    }

  public void debug(String s)
    {
      System.out.println("Obfuscate: " + s);
    }
}
