package com.garritia.bizagi.scheduler;

import java.util.Date;

/**
 * Local interface for Enterprise JavaBean: BizAgiScheduler
 * Scheduler interface implementation. 
 */
@javax.ejb.Local
public interface BizAgiSchedulerLocal {
    /**
     * This Method is used by the timer.
     */
    public void perform(Date theDate, long nextExecutionInMillis);
}
