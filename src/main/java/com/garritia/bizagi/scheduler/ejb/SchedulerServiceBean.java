/*
 * Runs a container-managed interval timer that drives the scheduler. initializeTimer registers a
 * timer tagged with a name, and the container calls ejbTimeout on each expiry. ejbTimeout forwards
 * to a BizAgiSchedulerLocal bean, which is looked up lazily through the ejb/BizAgiSchedulerLocal
 * reference declared on the class. cancelTimer finds timers by that same name tag and cancels
 * them. Failures while starting or cancelling are logged and sent to CHelperTrace instead of being
 * thrown, so callers never see them.
 */
package com.garritia.bizagi.scheduler.ejb;

import BizAgi.Scheduler.CHelperTrace;
import BizAgi.bpm.configuration.ConfigurationManager;
import BizAgi.bpm.trace.entities.BATraceFacade;

import com.garritia.bizagi.scheduler.BizAgiSchedulerLocal;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.annotation.Resource;
import javax.annotation.security.PermitAll;
import javax.ejb.EJB;
import javax.ejb.EJBs;
import javax.ejb.Stateless;
import javax.ejb.TimedObject;
import javax.ejb.Timer;
import javax.ejb.TimerService;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

@Stateless(name = "SchedulerServiceBean")
@EJBs(
{
		// These names become java:comp/env entries, and getBizAgiScheduler depends on the first
		// one.
		@EJB(name = "ejb/BizAgiSchedulerLocal", beanInterface = BizAgiSchedulerLocal.class),
		@EJB(name = "ejb/BATraceFacade", beanInterface = BATraceFacade.class),
		@EJB(name = "ejb/ConfigurationManager", beanInterface = ConfigurationManager.class)
})
@PermitAll
public class SchedulerServiceBean implements SchedulerService, TimedObject
{
	private static final Logger log = Logger.getLogger(SchedulerServiceBean.class);
	@Resource TimerService timerService;
	// Cached per bean instance after the first successful lookup and null until then.
	private BizAgiSchedulerLocal scheduler = null;

	@PermitAll
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void ejbTimeout(Timer timer){
		getBizAgiScheduler().perform(new Date(), 0L);		
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void initializeTimer(Date firstDate, long timeout, String timerName) {
		try { 
			log.info("Initializing Timer " + new Date(System.currentTimeMillis()) + " with a timeout: " + timeout + " and with info: " + timerName);
			CHelperTrace.setSchedulerLogInfo("Initializing Timer " + new Date(System.currentTimeMillis()) + " with a timeout: " + timeout + " and with info: " + timerName);
			// Creates an interval timer whose first expiry is at firstDate, followed by one every
			// timeout milliseconds; for example, 60000 gives one run per minute. The name is
			// stored as the timer info, which cancelTimer matches on, and calling this twice
			// creates two timers with the same name.
			timerService.createTimer(firstDate, timeout, timerName);
			CHelperTrace.setSchedulerLogInfo("Timer created at " + new Date(System.currentTimeMillis()) + " with a timeout: " + timeout + " and with info: " + timerName);
			log.info("Timer created at " + new Date(System.currentTimeMillis()) + " with a timeout: " + timeout + " and with info: " + timerName);
		}
		catch (Exception e) {
		
			//** If there's an exception in the initialization or with the trace, we send an error.log
            log.error("Exception initializing timer : ", e);
			String sLogError = "Bizagi Scheduler Service could not start : "+  e.getMessage() + "\r\n" + "Stack Trace: " + e.getStackTrace();			
			CHelperTrace.setSchedulerLogError(sLogError);
		}
	}

    @Override
    public void cancelTimer(String timerName)
    {
        try
        {
            @SuppressWarnings("unchecked") Collection < Timer > timers = timerService.getTimers();

            // The loop does not stop at the first match, so every timer carrying this name is
            // cancelled. A timer whose info is null ends the loop through the catch.
            for (Iterator < Timer > it = timers.iterator(); it.hasNext();) {
                Timer timer = it.next();
                if (timer.getInfo().equals(timerName)) {
                    timer.cancel();
                    CHelperTrace.setSchedulerLogInfo("Bizagi Scheduler Service " + timerName + " was cancel succesfully");
                    log.info("Successfully Cancelled " + timerName);
                }
            }
        }
        catch (Exception e) {

            //** If there's an exception in the cancellation or with the trace, we send an error.log
            log.error("Exception after cancelling timer : ", e);
            String sLogError = "Bizagi Scheduler Service could not stop : "+  e.getMessage() + "\r\n" + "Stack Trace: " + e.getStackTrace();
            CHelperTrace.setSchedulerLogError(sLogError);
        }
    }

    private BizAgiSchedulerLocal getBizAgiScheduler(){
		// A failed lookup is rethrown unchecked, so the timeout call fails rather than running
		// without a scheduler.
		if(scheduler == null){
		    try {
		    	Context context = new InitialContext();
		    	scheduler = (BizAgiSchedulerLocal) context.lookup("java:comp/env/ejb/BizAgiSchedulerLocal");
		    } catch (NamingException ex) {
		      throw new RuntimeException(ex);
		    }
		}
		return scheduler;
	}
}
