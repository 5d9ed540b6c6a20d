package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.apache.log4j.Category;

/**
 * Treats input stream as consisting consisting of two streams,the actual
 * respond stream and some trailer stream eg. SSL certificate stream, where delimiter string marks the end of header/respond stream.
 * This class exposes only InputStream functionality to read from this combined stream.
 */
// Could be modified to support more delimiters than 1 if necessary
public class HeaderInputStream extends InputStream
{	
	private InputStream m_source = null;
	private byte[]		m_delimBuf = null;
	private byte[]		m_tailBuf = null;
	private int			m_tailLen = 0;
	private boolean		m_isClosed = false; 
	private long		m_nread = 0;
	private static final Category m_log = Category.getInstance("emSDK.comm");
	/**
	 * Constructor
	 * @param is source input stream containing the stream to be demarcated
	 * @param delim the delimiter string
	 */
	public HeaderInputStream(InputStream is, String delim) 
	{
		// String.getBytes() uses the platform default charset. The delimiter bytes therefore
		// depend on that charset, not on a fixed encoding.
		this(is, delim.getBytes());
	}
	
	/**
	 * Constructor
	 * @param is source input stream containing the stream to be demarcated
	 * @param delim the delimiter byte array
	 */
	public HeaderInputStream(InputStream is, byte[] delim) 
	{
		m_source = is;
		m_delimBuf = delim;
		// The tail buffer holds as many bytes as the delimiter. That is enough to carry a
		// delimiter split across two reads.
		m_tailBuf = new byte[m_delimBuf.length];
	}
	
	/**
	 * Returns the trailer stream that follows the delimiter.
	 * @return InputStream positioned right after the delimiter
	 * @throws IOException if a delimiter hasn't been found yet
	 */
	public InputStream getTrailerStream() throws IOException
	{
		// m_isClosed is also set at end of source. The trailer stream is then available even if no
		// delimiter ever appeared.
		if(!m_isClosed)
			throw new IOException("The end of header stream has not been reached");
		
		return m_source;
	}
	
	/**
	 * Returns the number of bytes read from the header stream
	 * @return Number of bytes read from stream including delimiter
	 */
	public long bytesRead()
	{
		return m_nread;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported()
	{	
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 * If actual data is needed call getTrailerStream instead.
	 */
	public void close() throws IOException 
	{
		// Closing is refused until the delimiter or end of stream has been reached. super.close()
		// does nothing for InputStream, so the source stays open for getTrailerStream.
		if(!m_isClosed)
			throw new IOException("Head stream has more bytes to read");
			
		super.close();
	}
	
	public int read() throws IOException 
	{
		byte[] buf = new byte[1];
		int nread = read(buf, 0, buf.length);
		if(nread == 0)
			throw new IOException("1 byte read failed"); // Should never happen
		if(nread > 0)
			return (buf[0] & 0xFF);
		else
			return -1; // EOF
	}
	
	public int read(byte[] buf) throws IOException
	{
		return read(buf, 0, buf.length);
	}
	
	public int read(byte[] buf, int start, int len) throws IOException
	{
		m_log.debug(len + " byte read is called");
		// After the delimiter is found, this stream reports end of stream. Later bytes are read
		// only from the trailer stream.
		if(m_isClosed)
			return -1; // EOF
			
		int nread = readHeadStream(buf, start, len);
		if(nread > 0)
			m_nread += nread;
		
		return nread;
	}
	
	// Reads buf[start:start+len-1] from the HeadStream inputstream
	private int readHeadStream(byte[] buf, int start, int len) throws IOException
	{
		/* We have to read data from the stream. There are two possibilities:
		 *		1. Delimiter is not found: keep the first (buflen-1) bytes
		 * 		and store the last (buflen-1) bytes in currently read data in the
		 * 		m_tailBuf for matching later with the next read.
		 * 		2. Delimiter is found: then keep lead + delimiter and store
		 * 		the trailer in the m_tailBuf
		 * We simplify the logic by appending the m_tailBuf with the read data
		 * and then decide whether to return it or not.
		 */
		int nread = m_source.read(buf, start, len);
		// The tail bytes were already returned by earlier reads. They take part only in the
		// delimiter search and are never handed out again.
		if (nread < 0) // End of stream, no data found at all
		{
			m_isClosed = true;
			return nread;
		}
		
		// Merge m_tailBuf with buf
		byte[] combinedBuf = new byte[nread + m_tailLen];
		StreamUtils.arrayCopy(combinedBuf, 0, m_tailBuf, 0, m_tailLen);
		StreamUtils.arrayCopy(combinedBuf, m_tailLen, buf, start, nread);
		
		// Only look for delimiter if there's enough data
		int nDelimIndx = -1;
		// This search is skipped while fewer bytes than the delimiter length have been seen, since
		// no match is possible yet.
		if(combinedBuf.length >= m_delimBuf.length)
			nDelimIndx = StreamUtils.arraySearch(combinedBuf, m_delimBuf);
			
		// Found the delimiter
		if(nDelimIndx >= 0)
		{
			// Calculate final amount of lead data read and push back chunk
			// after delimiter if it exists.
			int ndata_begin = nDelimIndx+m_delimBuf.length;
			// The delimiter always ends inside the newly read bytes, because an earlier full tail
			// was already searched. Example: with a 4-byte delimiter, 3 tail bytes and 10 new
			// bytes, a match at index 1 gives a data start of 5, 8 bytes to push back, and 2 bytes
			// returned. The delimiter counts toward those bytes and toward bytesRead.
			int npbk_chars = combinedBuf.length - ndata_begin;
			nread = nread - npbk_chars;
			
			// Check if there's chunk of header stream that belongs to body stream
			if(npbk_chars > 0)
			{
				// Bytes after the delimiter belong to the trailer. They are pushed back so that
				// getTrailerStream yields them first. The pushback capacity is exactly the amount
				// unread.
				m_source = new PushbackInputStream(m_source, npbk_chars);
				((PushbackInputStream)m_source).unread(combinedBuf, ndata_begin, npbk_chars);
			}
            
			m_isClosed = true;
			return nread;
		}
		
		// No delimiter found, store tail of combined buffer in m_tailBuf
		m_tailLen = (combinedBuf.length < m_tailBuf.length) ? combinedBuf.length : m_tailBuf.length;
        
        int tailStartIndx = combinedBuf.length - m_tailLen;
        StreamUtils.arrayCopy(m_tailBuf, 0, combinedBuf, tailStartIndx, m_tailLen);

		return nread;
	}
}
