package oracle.sysman.util.winUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

class WinUtil
{
  /**
   * Masks echoed input by overwriting the cursor area with asterisks every 10 ms until the thread
   * is interrupted.
   */
  static class Eraser extends Thread
  {
    PrintStream out;

    private final WinUtil util;

    public Eraser(WinUtil util, PrintStream out)
    {
      this.util = util;
      this.out = out;
    }

    public void run()
    {
      boolean loop = true;

      // Eight asterisks, then eight backspaces, leave the cursor at the start of the masked field.
      out.print("********\b\b\b\b\b\b\b\b");

      while (loop)
        {
        out.print("\b\b\b\b****\b\b\b\b");

        try
          {
          // This sleeps the eraser thread. An interrupt, even one arriving between sleeps, makes
          // it throw and ends the loop.
          this.sleep(10);
          }
        catch (InterruptedException x)
          {
          loop = false;
          }
        }
    }
  }


  private static final String READ_PASSWORD = "-readPasswd";
  private static final String INVERT_STDFH  = "-invertFileHandles";


  // Reads WinNT Console password without echoing the password characters to the NT Console
  public static String readPasswordInvetFH(String prompt)
  {
    // The streams are swapped: prompt and masking go to stderr, leaving stdout for the result
    // line, and error messages go to stdout.
    return readPassword(System.err, System.out, prompt);
  }

  // Reads WinNT Console password without echoing the password characters to the NT Console
  public static String readPassword(String prompt)
  {
    return readPassword(System.out, System.err, prompt);
  }


  // Reads WinNT Console password without echoing the password characters to the NT Console
  private static String readPassword(PrintStream out, PrintStream err, String prompt)
  {
    WinUtil    obj    = new WinUtil ();
    Eraser     eraser = new Eraser (obj, out);
    String     passwd = "";
    BufferedReader stdin  = new BufferedReader(new InputStreamReader(System.in));

    out.println(prompt);

    eraser.start ();

    try {
      // This returns null at end of input, which is reported as a failure. On IOException the
      // empty string is returned instead.
      passwd = stdin.readLine();
    } catch (IOException ioe) {
      err.println("IOException caught..."+ioe.toString());
    }

    // done, stop the eraser...
    eraser.interrupt();

    // dummy delay, to allow the thread to shut down before we move on..
    try
    {
      Thread.sleep(100);
    }
    catch (InterruptedException  ioe)
    {
      err.println("InterruptedException caught..."+ioe.toString());
    }

    return passwd;
  }



  private static final void printUsage()
  {
    printUsage(null);
  }



  private static final void printUsage(String extraMessage)
  {
    if (extraMessage != null)
    {
      System.err.println(extraMessage);
    }
    System.err.println("Usage is: java WinUtil " + READ_PASSWORD +" <prompt> [" + INVERT_STDFH + "]");
    // Exits with status 1, so main never runs past a usage error, such as reading arg[1] with too
    // few arguments.
    System.exit(1);
  }


  private static final void outputPasswd(String passwd)
  {
    if (passwd != null)
    {
      System.out.println("Password='"+passwd+"'");
    }
    else
    {
      System.err.println("Failed retrieving password!");
    }
  }


  public static void main(String arg[])
  {
    if (arg.length > 0)
    {
      //
      // Get the command.
      //
      if (READ_PASSWORD.equalsIgnoreCase(arg[0]))
      {
        if (arg.length < 2)
        {
          printUsage("Missing argument.");
        }
        if (arg.length > 2)
        {
          if (INVERT_STDFH.equalsIgnoreCase(arg[2]))
          {
            outputPasswd(readPasswordInvetFH(arg[1]));
          }
          else
          {
            printUsage("Invalid argument: "+arg[2]);
          }
        }
        else
        {
          outputPasswd(readPassword(arg[1]));
        }
      }
      // Unknown argument.  Show usage.
      else
      {
        printUsage("Ivalid argument: "+arg[0]);
      }
    }
    // No arguments
    else
    {
      printUsage();
    }


    System.exit(0);
  }
}
