/*
 * Local EJB contract for starting and cancelling a named repeating timer.
 */
package com.garritia.bizagi.scheduler.ejb;

import java.util.Date;

import javax.ejb.Local;

@Local
public interface SchedulerService 
{
	void initializeTimer(Date startTime, long timeOut, String timerName);

    void cancelTimer(String timerName);
}
