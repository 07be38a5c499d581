// Stand-in for the host engine's scheduler trace: writes each trace line to log4j.
package BizAgi.Scheduler;

import org.apache.log4j.Logger;

public class CHelperTrace
{
	private static final Logger log = Logger.getLogger(CHelperTrace.class);

	public static void setBegin(String message)
	{
		log.info("Scheduler trace begin: " + message);
	}

	public static void setSchedulerLogInfo(String message)
	{
		log.info("Scheduler trace: " + message);
	}

	public static void setSchedulerLogError(String message)
	{
		log.error("Scheduler trace: " + message);
	}

	public static void setEnd()
	{
		log.info("Scheduler trace end");
	}
}
