package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Category;

public class StreamUtils
{
  private final static int BUF_SIZE = 4096;
  private static final Category m_log =
     Category.getInstance("emSDK.comm");

  /**
   * Returns the index of the first occurrence of key in array, or -1. Example: key {2,3} in
   * {1,2,2,3} gives 2. The partial match at index 1 fails and the search restarts at index 2.
   */
  public static int arraySearch(byte[] array, byte[] key)
      throws IllegalArgumentException
  {
    // A key longer than the array is an error, not a miss.
    if (key.length > array.length)
      throw new IllegalArgumentException("key is longer than array");

    int i = -1;
    int start_search = 0;
    while ((start_search + key.length <= array.length) && (i == -1))
    {
      //find first occurrence of matching first element
      for (int k = start_search; k < array.length; k++)
        if (array[k] == key[0])
        {
          i = k;
          break;
        }
      if (i == -1)
        return -1;
      if (array.length - i < key.length)
        return -1;

      //check in-order sequence of all elements
      for (int j = 0; (j + i < array.length) && (j < key.length); j++)
      {
        if (array[i + j] != key[j])
        {
          start_search = i + 1;
          i = -1;
          break;
        }
      }
    }
    return i;
  }

  /**
   * Shifts the contents in place and zero-fills the vacated slots; a positive offset moves data
   * toward index 0. For example, {1,2,3,4} becomes {3,4,0,0} with offset 2 and {0,1,2,3} with
   * offset -1. An offset at least as large as the length clears the array.
   */
  public static void arrayShift(byte[] array, int offset)
  {
    int src_index, dest_index;

    if (offset > 0)
    {
      for (dest_index = 0, src_index = offset;
           src_index < array.length;
           dest_index++, src_index++)
        array[dest_index] = array[src_index];
      for ( ; dest_index < array.length; dest_index++)
        array[dest_index] = 0;
    }

    if (offset < 0)
    {
      for (dest_index = array.length - 1,
           src_index = array.length + offset - 1;
           (src_index >= 0);
           src_index--, dest_index--)
        array[dest_index] = array[src_index];
      for ( ; dest_index >= 0; dest_index--)
        array[dest_index] = 0;
    }

    //no-op if offset == 0
  }

  public static int arrayCopy(byte[] dest_array, int dest_offset,
                             byte[] src_array, int src_offset,
                             int num_elems)
      throws ArrayIndexOutOfBoundsException
  {
    // All bounds are checked before anything is copied, so a rejected call leaves dest_array
    // unchanged.
    if ((dest_offset < 0) ||
        (src_offset < 0) ||
        (num_elems < 0) ||
        (dest_offset + num_elems > dest_array.length) ||
        (src_offset + num_elems > src_array.length))
       throw new ArrayIndexOutOfBoundsException();

    int i;
    for (i = 0; i < num_elems; i++)
    {
      dest_array[dest_offset + i] = src_array[src_offset + i];
    }
    return i;
  }
  /**
    * Pump data from a given <code>InputStream</code> object to an
    * <code>OutputStream</code> object
    * @param os <code>OutputStream</code> into which data will be written
    * @param is <code>InputStream</code> from which data will be read
    * @return Total number of bytes copied from is to os
    * @exception IOException if data cannot be read from is or if data
    * cannot be written to os
    */
  public static long pipeData(OutputStream os, InputStream is)
      throws IOException
  {
    byte[] buf = new byte[BUF_SIZE];
    long bytes_copied = 0;
    int n = 0;

    m_log.debug("is = " +is);
    // Loops until read returns -1. Each chunk is flushed at once, so os receives data as it is
    // read rather than at end of stream.
    while ((n = is.read(buf)) >= 0)
    {
      os.write(buf, 0, n);
      bytes_copied+=n;
      os.flush();
    }
    m_log.debug("piping done...");
    return bytes_copied;
  }


  public static int nread(InputStream in, byte[] buf) throws IOException
  {
    return nread(in, buf, 0, buf.length);
  }


  /**
   * Keeps reading until len bytes are filled or the stream ends. The result is below len only at
   * end of stream.
   */
  public static int nread(InputStream in, byte[] buf, int off, int len)
      throws IOException
  {
    if ((off < 0) || (len < 0) || (off + len > buf.length))
      throw new IndexOutOfBoundsException();

    int n = 0;
    int nread = 0;
    while ((nread < len) &&
           (n = in.read(buf, off + nread, len - nread)) >= 0)
    {
      nread += n;
    }
    return nread;
  }
}
