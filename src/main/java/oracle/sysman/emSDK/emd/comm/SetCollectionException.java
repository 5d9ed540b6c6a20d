/*
 * Exception naming the collection item that could not be set, carrying a message, an error code,
 * and optionally a message name and module name passed to AgentException.
 */
package oracle.sysman.emSDK.emd.comm;

/*
 ** This Exception is raised when collection items
 ** of a target cannot be set.
 **/
public class SetCollectionException extends AgentException
{
  private String m_itemname;
  /**
   * Stays 0 unless setErrCode is called; neither constructor sets it.
   */
  private int m_errCode = 0;

  public SetCollectionException(String itemname, String msg)
  {
    super(msg);
    m_itemname = itemname;
  }

  public SetCollectionException(String itemname, String msg, String msgName, String moduleName)
  {
    super(msg);
    m_itemname = itemname;
    setErrorInfoArgs(msgName, moduleName);
  }

  public String getItemName()
  {
    return m_itemname;
  }

  public int getErrCode()
  {
    return m_errCode;
  }

  public void setErrCode(int errCode)
  {
    m_errCode = errCode;
  }
}
