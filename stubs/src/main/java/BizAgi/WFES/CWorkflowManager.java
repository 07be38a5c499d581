// Stand-in for the host engine's CWorkflowManager: logs what the engine would do.
package BizAgi.WFES;

import org.apache.log4j.Logger;

public class CWorkflowManager
{
	private static final Logger log = Logger.getLogger(CWorkflowManager.class);

	public static CWorkflowManager WfManager = new CWorkflowManager();

	public void doAsynchExecutionsJob()
	{
		log.info("Running the asynchronous work items");
	}
}
