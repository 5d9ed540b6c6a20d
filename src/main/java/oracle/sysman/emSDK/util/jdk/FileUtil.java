package oracle.sysman.emSDK.util.jdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  File helpers.
 */
public class FileUtil
{
  /**
   *  Copy the contents of a file to the end of a stream.
   */
  public static void appendFile(OutputStream out, File file) throws IOException
  {
    InputStream in = new FileInputStream(file);
    try
    {
      byte[] buf = new byte[8192];
      int n;
      // Stops at end of file, when read returns -1. The buffer is never empty, so read never
      // returns 0 here.
      while ((n = in.read(buf)) > 0)
        out.write(buf, 0, n);
    }
    finally
    {
      // The input file is closed even if a write fails. The output stream stays open for the
      // caller.
      in.close();
    }
  }
}
