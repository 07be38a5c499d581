package com.garritia.bizagi.scheduler;

import BizAgi.WFES.CWorkflowManager;

/**
 * Executes the asynchronous work items
 * 
 */
public class CAsynchWorkItemRunner
{
	public void RunCurrentJobs()
	{
		// Delegates the whole asynchronous work-item pass to the shared workflow manager.
		CWorkflowManager.WfManager.doAsynchExecutionsJob();
	}
}
