package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

/**
 * Interface for getting the Results of a Metric Data request
 */
public interface MetricResultSet
{
  /**
   * Get the i th result from the result set.
   * @param  i Rowindex of the MetricResult 
   * @return result
  */
  public MetricResult getResult(int i)
         throws  MetricGetException,
                 NoSuchTargetException,
                 NoSuchMetricException,
                 OperationException;
}
