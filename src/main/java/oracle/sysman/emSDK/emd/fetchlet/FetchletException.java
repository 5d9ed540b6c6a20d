/*
 * Carries an optional message, an optional nested Throwable kept in its own field, and an optional
 * MetricResult. Every shorter constructor delegates to the three-argument one and passes null for
 * whatever it omits. The setters let a caller attach the nested exception or the result after
 * construction. toString and equals read all three values through the getters, so overriding a
 * getter changes both.
 */
package oracle.sysman.emSDK.emd.fetchlet;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

/**
 * A generic fetchlet exception. To be used by clients to
 * define custom fetchlet exceptions.
 *
 * @see Fetchlet
 */
public class FetchletException extends Exception 
{
  protected Throwable    nestedException;
  protected MetricResult result;

  /**
   * Creates a new <code>FetchletException</code> instance.
   */
  public FetchletException(String msg, Throwable nestedException,
                           MetricResult result) 
  {
    super(msg);
    this.nestedException = nestedException;
    this.result = result;
  }

  public FetchletException (){
    this (null, null, null);
  }

  public FetchletException (String msg){
    this (msg, null, null);
  }

  public FetchletException (String msg, MetricResult result){
    this (msg, null, result);
  }

  public FetchletException (String msg, Throwable nestedException){
    this (msg, nestedException, null);
  }

  public FetchletException (Throwable nestedException, MetricResult result){
    this (null, nestedException, result);
  }

  public FetchletException (MetricResult result){
    this (null, null, result);
  }

  public FetchletException (Throwable nestedException){
    this (null, nestedException, null);
  }

  public Throwable getNestedException() 
  {
    return nestedException; 
  }

  public MetricResult getMetricResult() 
  {
    return result; 
  }

  public void setNestedException(Throwable t) 
  {
    nestedException = t; 
  }

  public void setMetricResult(MetricResult result) 
  {
    this.result = result; 
  }
  
  /**
   * Builds "ClassName: message: nested" and drops each part that is null; e.g. message "timeout"
   * with no nested exception yields just the class name followed by ": timeout".
   */
  public String toString() 
  {
    String className = this.getClass().getName();
    String msg = getMessage();
    String errStr = className;

    if (msg!=null) 
    {
      errStr += ": " + msg;
    }

    Throwable t = getNestedException();
    if (t!=null) 
    {
      errStr += ": " + t;
    }

    return errStr;
  }
  
  /**
   * Only the non-null fields of this object are compared: a null message, nested exception or
   * result here is skipped, so one with all three null equals any FetchletException, while the
   * reverse call may return false.
   */
  public boolean equals(Object obj) 
  {
    if (this==obj)
    {
      return true;
    } 
    else if (!(obj instanceof FetchletException))
    {
      return false;
    } 
    else 
    {
      FetchletException other = (FetchletException)obj;
      String msg  = getMessage();

      if (msg!=null && !msg.equals(other.getMessage()))
      {
        return false;
      }

      Throwable nested = getNestedException();

      if (nested!=null && !nested.equals(other.getNestedException()))
      {
        return false;
      }

      MetricResult ret = getMetricResult();

      if (ret!=null && !ret.equals(other.getMetricResult()))
      {
        return false;
      }
    }
    return true;
  }
  
}
