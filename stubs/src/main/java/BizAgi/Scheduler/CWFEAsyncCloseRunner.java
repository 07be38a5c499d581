// Stand-in for the host engine's CWFEAsyncCloseRunner: logs what the engine would do.
package BizAgi.Scheduler;

import org.apache.log4j.Logger;

public class CWFEAsyncCloseRunner
{
	private static final Logger log = Logger.getLogger(CWFEAsyncCloseRunner.class);

	public void RunCurrentJobs()
	{
		log.info("Running the asynchronous close of work items");
	}
}
