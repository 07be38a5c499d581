// Stand-in for the host engine's CRepRunner: logs what the engine would do.
package BizAgi.Scheduler.Replication;

import org.apache.log4j.Logger;

public class CRepRunner
{
	private static final Logger log = Logger.getLogger(CRepRunner.class);

	public void RunCurrentReplications()
	{
		log.info("Running the current replications");
	}
}
