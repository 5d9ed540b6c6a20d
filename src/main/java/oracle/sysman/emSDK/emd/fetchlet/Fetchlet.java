package oracle.sysman.emSDK.emd.fetchlet;

import java.util.Properties;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

/**
 * The fetchlet contract: collect a metric for the given properties.
 */
public interface Fetchlet
{
  /**
   * Returns one collected result for the given properties. Failures are reported as
   * FetchletException.
   */
  public MetricResult getMetric(Properties props) throws FetchletException;
}
