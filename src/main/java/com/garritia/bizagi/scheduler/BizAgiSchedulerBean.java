/*
 * Runs one scheduler pass through perform: it checks cache synchronization, runs the daily LDAP
 * user synchronization when due, then runs five job runners in a fixed order, and finally checks
 * the cache for expirations. A static AtomicBoolean lets only one pass run at a time across all
 * pooled instances. Each instance builds its own runner objects in the constructor. Every step
 * after a runner returns is written to the trace through CHelperTrace, and the elapsed time is
 * logged. Any Exception is logged and traced, the guard is cleared, and nothing is rethrown. The
 * theDate and nextExecutionInMillis arguments are not read.
 */
package com.garritia.bizagi.scheduler;

import BizAgi.Cache.BizAgiCache;
import BizAgi.Cache.CCacheManager;
import BizAgi.Cache.CCacheService;
import BizAgi.CaseAccess.CaseAccessManagerFacade;
import BizAgi.ContextManager.entities.BAScopeDefFacade;
import BizAgi.ContextManager.entities.BAScopeFacade;
import BizAgi.ContextManager.entities.BAScopeItemDefFacade;
import BizAgi.PAL.historylog.entities.BAScopeLogFacade;
import BizAgi.Scheduler.CHelperTrace;
import BizAgi.Scheduler.CJobRunner;
import BizAgi.Scheduler.CWFEAsyncCloseRunner;
import BizAgi.Scheduler.ICJobTransaction;
import BizAgi.Scheduler.Replication.CRepRunner;
import BizAgi.Scheduler.ScheduleRunner;
import BizAgi.Util.BAGeneratorTableFacade;
import BizAgi.WFES.DA.entities.ApplicationFacade;
import BizAgi.WFES.DA.entities.AssignationlogFacade;
import BizAgi.WFES.DA.entities.AssignationruleFacade;
import BizAgi.WFES.DA.entities.AssigneeFacade;
import BizAgi.WFES.DA.entities.AssigneeOperationFacade;
import BizAgi.WFES.DA.entities.AssigneeRuleFacade;
import BizAgi.WFES.DA.entities.AsynchWorkitemFacade;
import BizAgi.WFES.DA.entities.BAUserDefaultWFClassFacade;
import BizAgi.WFES.DA.entities.BAWiClosedFacade;
import BizAgi.WFES.DA.entities.CasePathFacade;
import BizAgi.WFES.DA.entities.CategoryFacade;
import BizAgi.WFES.DA.entities.CurrentassigneeFacade;
import BizAgi.WFES.DA.entities.ExceptionTransitionFacade;
import BizAgi.WFES.DA.entities.FunctionalAreaFacade;
import BizAgi.WFES.DA.entities.OrgFacade;
import BizAgi.WFES.DA.entities.PVEntityFacade;
import BizAgi.WFES.DA.entities.PhaseFacade;
import BizAgi.WFES.DA.entities.RollbackStackFacade;
import BizAgi.WFES.DA.entities.SecuentialAssigFacade;
import BizAgi.WFES.DA.entities.SplitexitCounterFacade;
import BizAgi.WFES.DA.entities.SubProcMappingFacade;
import BizAgi.WFES.DA.entities.SubProcMultiInstCountFacade;
import BizAgi.WFES.DA.entities.TaskFacade;
import BizAgi.WFES.DA.entities.TaskPreConditionFacade;
import BizAgi.WFES.DA.entities.TransitionConditionFacade;
import BizAgi.WFES.DA.entities.TransitionFacade;
import BizAgi.WFES.DA.entities.TransitionlogFacade;
import BizAgi.WFES.DA.entities.UserAssignCountFacade;
import BizAgi.WFES.DA.entities.WFConfigFacade;
import BizAgi.WFES.DA.entities.WfcaseAbortReasonFacade;
import BizAgi.WFES.DA.entities.WfcaseFacade;
import BizAgi.WFES.DA.entities.WfcaseclFacade;
import BizAgi.WFES.DA.entities.WfcaseuserFacade;
import BizAgi.WFES.DA.entities.WfclassFacade;
import BizAgi.WFES.DA.entities.WistatelogFacade;
import BizAgi.WFES.DA.entities.WorkflowFacade;
import BizAgi.WFES.DA.entities.WorkitemCLFacade;
import BizAgi.WFES.DA.entities.WorkitemFacade;
import BizAgi.bpm.baas.BaasServiceLocator;
import BizAgi.bpm.baas.UserLoader;
import BizAgi.bpm.baas.ldap.LDAPConfiguration;
import BizAgi.bpm.baas.ldap.LDAPFacadeLocal;
import BizAgi.bpm.configuration.ConfigurationManager;
import BizAgi.bpm.contentmanagement.ContentManagerFacade;
import BizAgi.bpm.entitymanager.deploy.DeploymentFacade;
import BizAgi.bpm.entitymanager.persistence.BaseEntityManager;
import BizAgi.bpm.entitymanager.persistence.PersistenceManagerFacade;
import BizAgi.bpm.entitymanager.persistence.VirtualEntityManagerFacade;
import BizAgi.bpm.entitymanager.persistence.fileupload.FileUploadECMDA;
import BizAgi.bpm.render.localization.DA.LocalizationManagerDA;
import BizAgi.bpm.render.metadata.entities.EntityFacade;
import BizAgi.bpm.trace.entities.BATraceFacade;
import BizAgi.bpm.wfe.AsynchFacade;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;

import org.apache.log4j.Logger;

import system.EnterpriseServices.ServicedComponent;

/**
 * Stateless, so the container may pool several instances and hand any call to any of them; that is
 * why the pass guard and the LDAP flag are static rather than instance fields.
 */
@Stateless(mappedName="BizAgiSchedulerBean")
@javax.ejb.EJBs({
    // These class-level references inject no field; each one only binds the interface under the
    // given ejb/ name in this bean's component environment. The Resource annotation does the same
    // for the BizAgiJava DataSource.
    @javax.ejb.EJB(name = "ejb/CJobTransaction", beanInterface = ICJobTransaction.class),
    @javax.ejb.EJB(name = "ejb/OrgFacade", beanInterface = OrgFacade.class),
    @javax.ejb.EJB(name = "ejb/AsynchWorkitemFacade", beanInterface = AsynchWorkitemFacade.class),
    @javax.ejb.EJB(name = "ejb/UserAssignCountFacade", beanInterface = UserAssignCountFacade.class),
    @javax.ejb.EJB(name = "ejb/WfcaseFacade", beanInterface = WfcaseFacade.class),
    @javax.ejb.EJB(name = "ejb/WfcaseuserFacade", beanInterface = WfcaseuserFacade.class),
    @javax.ejb.EJB(name = "ejb/WorkflowFacade", beanInterface = WorkflowFacade.class),
    @javax.ejb.EJB(name = "ejb/BAScopeDefFacade", beanInterface = BAScopeDefFacade.class),
    @javax.ejb.EJB(name = "ejb/EntityFacade", beanInterface = EntityFacade.class),
    @javax.ejb.EJB(name = "ejb/WorkitemFacade", beanInterface = WorkitemFacade.class),
    @javax.ejb.EJB(name = "ejb/PersistenceManagerFacade", beanInterface = PersistenceManagerFacade.class),
    @javax.ejb.EJB(name = "ejb/TaskFacade", beanInterface = TaskFacade.class),
    @javax.ejb.EJB(name = "ejb/CurrentassigneeFacade", beanInterface = CurrentassigneeFacade.class),
    @javax.ejb.EJB(name = "ejb/TransitionFacade", beanInterface = TransitionFacade.class),
    @javax.ejb.EJB(name = "ejb/BaseEntityManager", beanInterface = BaseEntityManager.class),
    @javax.ejb.EJB(name = "ejb/BAScopeFacade", beanInterface = BAScopeFacade.class),
    @javax.ejb.EJB(name = "ejb/AssignationruleFacade", beanInterface = AssignationruleFacade.class),
    @javax.ejb.EJB(name = "ejb/CategoryFacade", beanInterface = CategoryFacade.class),
    @javax.ejb.EJB(name = "ejb/PhaseFacade", beanInterface = PhaseFacade.class),
    @javax.ejb.EJB(name = "ejb/BAUserDefaultWFClassFacade", beanInterface = BAUserDefaultWFClassFacade.class),
    @javax.ejb.EJB(name = "ejb/UserLoader", beanInterface = UserLoader.class),
    @javax.ejb.EJB(name = "ejb/FunctionalAreaFacade", beanInterface = FunctionalAreaFacade.class),
    @javax.ejb.EJB(name = "ejb/RollbackStackFacade", beanInterface = RollbackStackFacade.class),
    @javax.ejb.EJB(name = "ejb/WfcaseAbortReasonFacade", beanInterface = WfcaseAbortReasonFacade.class),
    @javax.ejb.EJB(name = "ejb/ExceptionTransitionFacade", beanInterface = ExceptionTransitionFacade.class),
    @javax.ejb.EJB(name = "ejb/TransitionConditionFacade", beanInterface = TransitionConditionFacade.class),
    @javax.ejb.EJB(name = "ejb/AssignationlogFacade", beanInterface = AssignationlogFacade.class),
    @javax.ejb.EJB(name = "ejb/WistatelogFacade", beanInterface = WistatelogFacade.class),
    @javax.ejb.EJB(name = "ejb/TransitionlogFacade", beanInterface = TransitionlogFacade.class),
    @javax.ejb.EJB(name = "ejb/SplitexitCounterFacade", beanInterface = SplitexitCounterFacade.class),
    @javax.ejb.EJB(name = "ejb/WorkitemCLFacade", beanInterface = WorkitemCLFacade.class),
    @javax.ejb.EJB(name = "ejb/SubProcMultiInstCountFacade", beanInterface = SubProcMultiInstCountFacade.class),
    @javax.ejb.EJB(name = "ejb/TaskPreConditionFacade", beanInterface = TaskPreConditionFacade.class),
    @javax.ejb.EJB(name = "ejb/BAWiClosedFacade", beanInterface = BAWiClosedFacade.class),
    @javax.ejb.EJB(name = "ejb/CasePathBeanFacade", beanInterface = CasePathFacade.class),
    @javax.ejb.EJB(name = "ejb/AssigneeFacade", beanInterface = AssigneeFacade.class),
    @javax.ejb.EJB(name = "ejb/AssigneeOperationFacade", beanInterface = AssigneeOperationFacade.class),
    @javax.ejb.EJB(name = "ejb/AssigneeRuleFacade", beanInterface = AssigneeRuleFacade.class),
    @javax.ejb.EJB(name = "ejb/SecuentialAssigFacade", beanInterface = SecuentialAssigFacade.class),
    @javax.ejb.EJB(name = "ejb/ApplicationFacade", beanInterface = ApplicationFacade.class),
    @javax.ejb.EJB(name = "ejb/WfcaseclFacade", beanInterface = WfcaseclFacade.class),
    @javax.ejb.EJB(name = "ejb/WFConfigFacade", beanInterface = WFConfigFacade.class),
    @javax.ejb.EJB(name = "ejb/WfclassFacade", beanInterface = WfclassFacade.class),
    @javax.ejb.EJB(name = "ejb/SubProcMappingFacade", beanInterface = SubProcMappingFacade.class),
    @javax.ejb.EJB(name = "ejb/BAScopeItemDefFacade", beanInterface = BAScopeItemDefFacade.class),
    @javax.ejb.EJB(name = "ejb/PVEntityFacade", beanInterface = PVEntityFacade.class),
    @javax.ejb.EJB(name = "ejb/BAGeneratorTableFacade", beanInterface = BAGeneratorTableFacade.class),
    @javax.ejb.EJB(name = "ejb/BAScopeLogFacade", beanInterface = BAScopeLogFacade.class),
    @javax.ejb.EJB(name = "ejb/VirtualEntityManagerFacade", beanInterface = VirtualEntityManagerFacade.class, beanName="VirtualEntityManagerFacadeBean"),
    @javax.ejb.EJB(name = "ejb/AsynchFacade", beanInterface = AsynchFacade.class),
	@javax.ejb.EJB(name = "ejb/LocalizationManagerDA", beanInterface = LocalizationManagerDA.class),
	@javax.ejb.EJB(name = "ejb/ContentManagerFacade", beanInterface = ContentManagerFacade.class),
	@javax.ejb.EJB(name = "ejb/FileUploadECMDA", beanInterface = FileUploadECMDA.class),
	@javax.ejb.EJB(name = "ejb/DeploymentFacade", beanInterface = DeploymentFacade.class),
	@javax.ejb.EJB(name = "ejb/LDAPFacadeLocal", beanInterface = LDAPFacadeLocal.class),
	@javax.ejb.EJB(name = "ejb/CaseAccessManagerFacade", beanInterface = CaseAccessManagerFacade.class),
    @javax.ejb.EJB(name = "ejb/BATraceFacade", beanInterface = BATraceFacade.class),
    @javax.ejb.EJB(name = "ejb/ConfigurationManager", beanInterface = ConfigurationManager.class)})
@javax.annotation.Resource(name = "BizAgiJava", type = javax.sql.DataSource.class,
		                   authenticationType = javax.annotation.Resource.AuthenticationType.CONTAINER,
		                   shareable = true, mappedName = "BizAgiJava")
public class BizAgiSchedulerBean implements BizAgiSchedulerLocal, BizAgiSchedulerRemote {
	
	private static final Logger log = Logger.getLogger(BizAgiSchedulerBean.class);
	
    // Static, so shared by every pooled instance in the same class loader. It lets a timer tick
    // that overlaps a running pass log and return instead of starting a second pass; the check
    // and the set are one atomic step, so two concurrent ticks cannot both start a pass.
    public static final AtomicBoolean running = new AtomicBoolean();
    // Per-instance runners, built once in the constructor and reused by every pass this instance
    // serves. Two instances hold separate runners, but the static guard still stops their passes
    // from overlapping.
    private CJobRunner mo_JobRunner;
    private CAsynchWorkItemRunner asynchWorkitemRunner;
    private CWFEAsyncCloseRunner asynchWFERunner;
    private CRepRunner cRepRunner;
    private ScheduleRunner schedRunner;
	// Static, so every pooled instance shares the once-per-day LDAP rule. Only read and written
	// inside the guarded section.
	private static boolean bLDAPSynchFinished = false;

    public BizAgiSchedulerBean()
    {
    	// Set before any runner is constructed. Every instance sets it to true, so it stays true
    	// once any bean exists.
    	ServicedComponent.used = true;
        mo_JobRunner = new CJobRunner();
        asynchWorkitemRunner = new CAsynchWorkItemRunner();
        asynchWFERunner = new CWFEAsyncCloseRunner();
        cRepRunner = new CRepRunner();
        schedRunner = new ScheduleRunner();
    }

	/**
     * Execute all pending jobs.
     */
    @Override
    @SuppressWarnings("unused")
	@TransactionAttribute(value=javax.ejb.TransactionAttributeType.NOT_SUPPORTED)    
    public void perform(Date theDate, long nextExecutionInMillis)
    {
    	// Logged on every call, including calls that find another pass already running.
    	log.debug("Enter to Scheduler.perform method.");
    	
        try
        {
            // Example: two calls arrive together. The first sees false, sets true and runs the
            // pass. The second sees true, fails the swap and only logs the else message.
            if (running.compareAndSet(false, true))
            {
            	//Check the cache synchronization
            	CCacheManager.CheckCacheSynchronization();
            	
            	//LDAP synch
            	runLDAPSynchronization();
            	
                // Taken after the cache check and the LDAP step, so the reported time covers only
                // the runners and the expiration check.
                long initialTime = Calendar.getInstance().getTimeInMillis();
                
                // Set at the check above and cleared after the cache expiration check, so the cache
                // check, the LDAP step, every runner and that check execute inside the guarded section.
                log.debug("Running the current pending jobs");
                CHelperTrace.setBegin("Running the current pending jobs");
                
                // Order of the pass: jobs, replications, asynchronous work items, asynchronous
                // closes, then schedules. Each trace line is written only after its runner
                // returns. If a runner throws, the runners after it are skipped for this pass and
                // the catch block takes over.
                mo_JobRunner.RunCurrentJobs();
                CHelperTrace.setSchedulerLogInfo("Scheduler.jobRunner.RunCurrentJobs");
                
                cRepRunner.RunCurrentReplications();
                CHelperTrace.setSchedulerLogInfo("Scheduler.RunCurrentReplications");
                asynchWorkitemRunner.RunCurrentJobs();
                CHelperTrace.setSchedulerLogInfo("Scheduler.asynchWorkitemRunner.RunCurrentJobs");
                asynchWFERunner.RunCurrentJobs();
                CHelperTrace.setSchedulerLogInfo("Scheduler.asynchWFERunner.RunCurrentJobs");
                schedRunner.RunCurrentJobs();
                CHelperTrace.setSchedulerLogInfo("Scheduler.schedRunner.RunCurrentJobs");
                // The expiration check runs only when a cache service instance exists; otherwise
                // it is skipped without logging anything.
                if(CCacheService.getCCacheServiceInstance() != null)
                {
                    CCacheService.getCCacheServiceInstance().MonitorForExpirations();
                }
                
                long endTime = Calendar.getInstance().getTimeInMillis();
                // Integer division truncates, so 2999 ms reports as 2 seconds and any pass under
                // one second reports 0.
                long len = (endTime - initialTime) / 1000; /*in seconds*/
                log.debug("Finished the current pending jobs. Time: " + len + " seconds");
                // Cleared before the last two trace calls, so a new call can start its pass while
                // those calls are still running.
                running.set(false);
                CHelperTrace.setSchedulerLogInfo("Finished the current pending jobs. Time: " + len + " seconds");
                CHelperTrace.setEnd();
            }
            else
                log.debug("Another job is running right now.");
        }
        catch(Exception e)
        {
            log.error("The bizagi scheduler generated an error, please check the stack trace to fix it.", e);
            // e.toString() is appended directly after the message, with no separator between them.
            CHelperTrace.setSchedulerLogError("The bizagi scheduler generated an error, please check the stack trace to fix it." + e.toString());
            // Clearing the guard here means a failed pass does not block the passes that follow.
            // Only Exception is caught, so the flag is cleared only on that path or on the normal
            // path above.
            running.set(false);
        }
        
        // Reached on every path, because the catch block logs the error and does not rethrow it.
        log.debug("Exit from Scheduler.perform method.");
    }

    /**
     * Executes the LDAP Synchronization job.
     */
    private void runLDAPSynchronization() 
	{
		// The configuration is cached as global data under the LDAP / ldapConfiguration keys. Only
		// the first call, or a call after that entry is gone, reads it from the facade. Later
		// passes reuse the cached object, so configuration changes are not seen until the entry is
		// replaced.
		LDAPConfiguration ldapConfiguration = (LDAPConfiguration)BizAgiCache.getInstance().getGlobalData("LDAP", "ldapConfiguration");
		// Looked up on every call, even on a cache hit, because the same facade also performs the
		// synchronization.
		LDAPFacadeLocal ldapFacade = BaasServiceLocator.getInstance().getLDAPFacade();
		if (ldapConfiguration == null)
		{
			ldapConfiguration = ldapFacade.getLDAPConfiguration();
			BizAgiCache.getInstance().setGlobalData("LDAP", "ldapConfiguration", ldapConfiguration);
		}
		
		// Both the general LDAP switch and the synchronization switch must be on; otherwise the
		// flag is neither set nor re-armed.
		if (ldapConfiguration.isEnabled() && ldapConfiguration.isEnabledSynch())
		{
			int iHour = ldapConfiguration.getSynchronizationHour();
			// Wraps at midnight: a synchronization hour of 23 re-arms at hour 0.
			int iNextHour = iHour == 23? 0: iHour + 1;
			Calendar rightNow = Calendar.getInstance();
			//Synchronize once during the configured hour; re-arm during the following hour
			if (!bLDAPSynchFinished && (rightNow.get(Calendar.HOUR_OF_DAY) == iHour))
			{
				// The flag is set before the call, so if synchronizeBizagiUsers throws, the flag
				// stays true. There is then no retry that hour; the exception reaches perform's
				// catch block, and synchronization waits until the flag is re-armed.
				bLDAPSynchFinished = true;
				ldapFacade.synchronizeBizagiUsers();
			}	
			
			// Example with hour 2: a pass at 02:05 synchronizes and sets the flag, and later
			// passes before 03:00 skip. A pass during hour 3 clears the flag, and the next pass
			// during hour 2 synchronizes again. Re-arming needs at least one pass to fall within
			// that following hour.
			if (rightNow.get(Calendar.HOUR_OF_DAY) == iNextHour)
				bLDAPSynchFinished = false;
		}
	}
}
