package com.garritia.bizagi.scheduler;

import java.util.Date;

/**
 * Remote interface for Enterprise JavaBean: BizAgiScheduler
 * Called by the external scheduler service.
 */
@javax.ejb.Remote
public interface BizAgiSchedulerRemote {
    /**
     * This Method is used by the external scheduler.
     */
    public void perform(Date theDate, long nextExecutionInMillis);
}
