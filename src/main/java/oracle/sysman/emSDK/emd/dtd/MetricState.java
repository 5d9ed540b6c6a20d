package oracle.sysman.emSDK.emd.dtd;

/**
 * Per-metric tallies. m_lastCode stays -1 until a code is stored.
 */
class MetricState
{

  /*
   * Code of the last alert or warning generated 
   */
  int m_lastCode = -1;
  
  /*
   * Number of alerts so far 
   */
  int m_nAlert = 0;  

  /*
   * Number of warnings so far 
   */
  int m_nWarning = 0;  
}
