/*
 * Ties the integrated scheduler's timer to the web application's lifecycle. On startup it starts a
 * timer named BizAgiScheduler through the SchedulerService EJB, unless a system property marks a
 * cluster or an external scheduler. On shutdown it cancels that timer, but only if the startup
 * path looked up the service.
 */
package com.garritia.bizagi.scheduler.web;

import com.garritia.bizagi.scheduler.ejb.SchedulerService;

import java.util.Date;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * Starts the integrated scheduler timer when the web context starts and cancels it when it stops.
*/
public class TimerInitializationListener implements ServletContextListener {

	private static final Logger log = Logger.getLogger(TimerInitializationListener.class);
	/**
	 * Set by the first getSchedulerService call, and contextDestroyed uses it to tell whether
	 * startup reached the service.
	 */
	private SchedulerService scheduler = null;
    private final static String JNDI_NAME = "java:comp/env/ejb/SchedulerService";
    private final static String TIMEOUT_PARAM = "SchedulerTimeout";
    private final static String SCHEDULER_NAME = "BizAgiScheduler";
    
    private SchedulerService getSchedulerService(){
		if(scheduler == null){
		    try {
		    	Context context = new InitialContext();
		    	scheduler = (SchedulerService) context.lookup(JNDI_NAME);
		    } catch (NamingException ex) {
		      throw new RuntimeException(ex);
		    }
		}
		return scheduler;
	}

	@Override
	public void contextInitialized(ServletContextEvent e) {
		log.info("Iniciando TimerInitializationListener...");
		try {		
            //Check if it is cluster
            String clusterEnv = System.getProperty("bizagi.cache.multicast.enabled");
            // Boolean.parseBoolean is true only for "true" in any letter case, so values such as
            // "yes" or "1" leave the integrated scheduler on.
            if (clusterEnv!=null && !clusterEnv.isEmpty() && Boolean.parseBoolean(clusterEnv))
            {
                log.info("Cluster environment detected: The Bizagi integrated scheduler service will not be enabled.");
            }
            else
            {
                String externalScheduler= System.getProperty("bizagi.scheduler.external.enabled");
                if (externalScheduler!=null && !externalScheduler.isEmpty() && Boolean.parseBoolean(externalScheduler))
                {
                    log.info("Configuration for launching the external scheduler service was detected: The Bizagi integrated scheduler service will not be enabled.");
                }
                else {
                    // The SchedulerTimeout init parameter is the interval in milliseconds. If it
                    // is absent or not a number, parseLong throws, the catch below logs it and no
                    // timer starts. The first run is due immediately.
                    long timeout = Long.parseLong(e.getServletContext().getInitParameter(TIMEOUT_PARAM));
                    getSchedulerService().initializeTimer(new Date(),timeout,SCHEDULER_NAME);
                }
            }
        }catch(Exception ex){
        	log.error("Error initializing the scheduler service",ex);
        }
	}

	@Override
	public void contextDestroyed(ServletContextEvent e) {
		try {		
			// When startup was skipped for a cluster or an external scheduler, no lookup happened
			// and nothing is cancelled.
			if(scheduler != null){
				log.info("Ending the scheduler service");
                getSchedulerService().cancelTimer(SCHEDULER_NAME);				
			}
		}catch(Exception ex){
        	log.error("Error ending the scheduler service",ex);
        }
	}
}
