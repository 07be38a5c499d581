// Stand-in for the host engine's ScheduleRunner: logs what the engine would do.
package BizAgi.Scheduler;

import org.apache.log4j.Logger;

public class ScheduleRunner
{
	private static final Logger log = Logger.getLogger(ScheduleRunner.class);

	public void RunCurrentJobs()
	{
		log.info("Running the scheduled jobs");
	}
}
