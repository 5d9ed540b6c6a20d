/*
 * Lists the operations the request dispatcher calls on the agent back end. These cover target
 * listing and lookup, single and batch metric fetches, subsystem refresh, upload, target saving,
 * and remote commands and file transfers. Single lookups report failure by throwing. getMetrics
 * instead puts each query's MetricResult or exception into the returned vector, the shape
 * BatchMetricDataResp sorts.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TargetMetadata;

import org.xml.sax.SAXException;

/**
 * The back end a RequestDispatcher hands each parsed request to.
 */
public interface RequestImplementor
{
	public String[] getTargetTypes();

	public TargetInstance[] getTargetInstances(String targetType);

	public TargetMetadata getTargetMetadata(String targetType, String targetName)
		throws NoSuchTargetException;

	/**
	 * fromCache is the flag that a BatchMetricDataReq carries as its CACHE attribute, true when
	 * absent.
	 */
	public MetricResult getMetric(MetricQuery query, boolean fromCache)
		throws MetricGetException, NoSuchTargetException, NoSuchMetricException;

	/**
	 * @return per query a MetricResult or the exception it failed with
	 */
	public Vector getMetrics(Vector queries, boolean fromCache);

	public void refreshSubsystems() throws RefreshException;

	public void uploadData() throws OperationException;

	public void saveTarget(TargetInstance target, boolean startColl)
		throws OperationException;

	public TargetInstance getTarget(String targetType, String targetName)
		throws NoSuchTargetException;

	/**
	 * Runs a streamed command; returns a RemoteStreamOperationResp.
	 */
	public Response runRemoteCommand(String username, String password,
		String command, String[] args, InputStream input, boolean synchronous,
		int notificationId, boolean commandChannel)
		throws RemoteOperationException;

	/**
	 * This overload takes the whole input as a string and returns the result directly. The
	 * streamed overload above takes an InputStream and returns a Response.
	 */
	public RemoteOperationResult runRemoteCommand(String username,
		String password, String command, String[] args, String input)
		throws RemoteOperationException;

	public void getFileFromRemoteEMD(String destUsername, String destPassword,
		String destPath, String sourceURL, String sourceUsername,
		String sourcePassword, String sourcePath, int notificationId)
		throws RemoteOperationException;

	public void pipedRemoteOps(String sourceURL, RemoteOperationReq sourceOp,
		RemoteOperationReq destOp, int notificationId)
		throws RemoteOperationException, IOException, SAXException;
}
