package oracle.sysman.emd.fetchlets;

import java.util.Vector;

/**
 * Class URLTimingThreadSim - Implements the end result of the timing
 * statistics.  The images, connection, etc are noted.... not the actual
 * data returned (i.e. images are not loaded, but the metrics associated with
 * the images are retreived).
 */

public class URLTimingThreadSim
{
  /**
   * Requested thread counts above this keep PREFERRED_THREADS.
   */
  protected static int MAX_THREADS = 8;
  protected static int PREFERRED_THREADS = 4;

  protected Vector m_vec;
  protected int m_threadCt = PREFERRED_THREADS;
  protected long []m_threadList;

  /**
   * URLTimingThreadSim constructor - if the number of threads are not
   * specified in the constructor, 4 threads are assumed.
   * @param vec = vector of URLTimingObjects to simulate
   */
  public URLTimingThreadSim(Vector vec)
  {
    // set fields
    m_vec = vec;
    m_threadList = new long[m_threadCt];
  }
  
  /**
   * URLTimingThreadSim constructor
   * @param vec = vector of URLTimingObjects to simulate
   * @param ct = preferred number of threads to execute
   */
  public URLTimingThreadSim(Vector vec, int ct)
  {
    // set fields
    m_vec = vec;

    // do we have a viable value for the thread count?
    if (ct <= MAX_THREADS)
    {
      // A ct above 8 is not clamped to 8; for example, ct 10 leaves 4 threads. ct must be at least
      // 1, because addTime writes slot 0.
      m_threadCt = ct;
    }

    // create thread array
    m_threadList = new long[m_threadCt];
  }

  /**
   * Method getImageDownloadTime - downloads every object in the vector and
   * returns the simulated download time over all threads
   * @return long the total download time for all threaded items
   */
  public long getImageDownloadTime()
  {
    // counter vars
    URLTimingObject obj;

    // download each object and account for its time
    for (int j = 0; j < m_vec.size(); j++)
    {
      // get the object -> download the object
      obj = (URLTimingObject) m_vec.elementAt(j);
    	// Objects download one after another, and each total page time is then charged to the
    	// least busy simulated thread.
    	obj.download();

      // add the time to the pool
      addTime(obj.getTimeStatsObj().getTotalPageTime());
    }

    // return the total time for all of the objects
    return getTime();
  }

  /**
   * Method addTime - adds the time to the least busy thread (first slot)
   * and keeps the thread list sorted
   */
  public void addTime(long time)
  {
    // set it
    m_threadList[0] += time;
    
    // update the array and maintain the sort
    long 
      local = m_threadList[0],
      temp;
    
    // update the sort loop
    for (int j = 1; j < m_threadList.length; j++)
    {
      // m_threadList is kept ascending: the grown slot 0 is bubbled right past smaller slots. For
      // example, adding 4 to [0,0,3,5] makes it [4,0,3,5], which becomes [0,3,4,5].
      if (local >= m_threadList[j])
      {
        temp = m_threadList[j];
        m_threadList[j] = local;
        m_threadList[j - 1] = temp;
      }
    }
  }
  
  /**
   * Method getTime - returns the largest time of all the threads
   */
  public long getTime()
  {
    // get the right-most time
    return m_threadList[m_threadList.length - 1];
  }

  /**
   * Method finalize - clears the array and vector List
   * @throws Throwable
   */
  protected void finalize() throws Throwable
  {
    // release references
    m_threadList = null;
    m_vec = null;
    
    // call super
    super.finalize();
  }
}
