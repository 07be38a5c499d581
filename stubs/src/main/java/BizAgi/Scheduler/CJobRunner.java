// Stand-in for the host engine's CJobRunner: logs what the engine would do.
package BizAgi.Scheduler;

import org.apache.log4j.Logger;

public class CJobRunner
{
	private static final Logger log = Logger.getLogger(CJobRunner.class);

	public void RunCurrentJobs()
	{
		log.info("Running the current jobs");
	}
}
