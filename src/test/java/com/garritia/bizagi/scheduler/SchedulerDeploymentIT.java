/*
 * Integration tests that deploy target/scheduler.war in TomEE embedded and check the scheduler
 * only through the text it prints. captureLog replaces System.out with a byte buffer before each
 * test, so everything printed during deployment, a pass and shutdown is collected there.
 * restoreLog puts the real stream back and echoes the buffer to it. Each test sets the system
 * properties it needs before deploy and clears them in a finally block, because these properties
 * are JVM-wide and would affect later deployments.
 */
package com.garritia.bizagi.scheduler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Deploys the packaged WAR in TomEE embedded; its log4j console output is read from System.out.
 */
public class SchedulerDeploymentIT {

    private static final String EXTERNAL = "bizagi.scheduler.external.enabled";
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void captureLog() {
        systemOut = System.out;
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restoreLog() {
        System.setOut(systemOut);
        System.out.print(log());
    }

    private String log() {
        return log.toString();
    }

    private Container deploy() throws Exception {
        // A random HTTP port keeps repeated runs from clashing on a fixed port. The caller closes
        // the container, which shuts the WAR down.
        Container container = new Container(new Configuration().randomHttpPort());
        // The WAR must already be built, and this path is resolved against the working directory.
        container.deploy("scheduler", new File("target/scheduler.war"));
        return container;
    }

    private void assertPassInOrder() throws InterruptedException {
        // Waits for the pass to end, polling up to 100 times at 100 ms, about 10 seconds. A
        // timeout does not fail the test by itself; the search below then reports the first step
        // that is missing.
        for (int i = 0; i < 100 && !log().contains("Finished the current pending jobs"); i++) {
            Thread.sleep(100);
        }
        int from = 0;
        for (String step : new String[] {"Checking the cache synchronization", "Running the current jobs",
                "Scheduler.jobRunner.RunCurrentJobs", "Running the current replications",
                "Scheduler.RunCurrentReplications", "Running the asynchronous work items",
                "Scheduler.asynchWorkitemRunner.RunCurrentJobs", "Running the asynchronous close of work items",
                "Scheduler.asynchWFERunner.RunCurrentJobs", "Running the scheduled jobs",
                "Scheduler.schedRunner.RunCurrentJobs", "Monitoring the cache for expirations",
                "Finished the current pending jobs. Time: 0 seconds"}) {
            // Each search starts where the previous step was found, so the steps must appear in
            // this order. For example, if "Running the current jobs" is found at index 500, the
            // next step is only looked for from index 500 on.
            from = log().indexOf(step, from);
            assertTrue(step + " in " + log(), from >= 0);
        }
    }

    @Test
    public void startRunsAPassAndStopCancelsTheTimer() throws Exception {
        try (Container container = deploy()) {
            assertTrue(log().contains("with a timeout: 60000 and with info: BizAgiScheduler"));
            assertPassInOrder();
        }
        // Checked after the try block, when closing the container has already stopped the
        // scheduler.
        assertTrue(log().contains("Successfully Cancelled BizAgiScheduler"));
    }

    @Test
    public void externalSchedulerRunsAPassThroughTheRemoteView() throws Exception {
        System.setProperty(EXTERNAL, "true");
        try (Container container = deploy()) {
            // The view's interface is the WAR's own class, so the call goes through reflection.
            Object scheduler = container.getJndiContext().lookup(
                    "java:global/scheduler/BizAgiSchedulerBean!com.garritia.bizagi.scheduler.BizAgiSchedulerRemote");
            scheduler.getClass().getMethod("perform", Date.class, long.class).invoke(scheduler, new Date(), 0L);
            assertPassInOrder();
        } finally {
            System.clearProperty(EXTERNAL);
        }
    }

    @Test
    public void integratedSchedulerNotEnabled() throws Exception {
        // Each property on its own must disable the scheduler. The buffer is reset on each round
        // so that one round's lines cannot satisfy the next.
        for (String property : new String[] {"bizagi.cache.multicast.enabled", EXTERNAL}) {
            log.reset();
            System.setProperty(property, "true");
            try {
                deploy().close();
            } finally {
                System.clearProperty(property);
            }
            assertTrue(property, log().contains("The Bizagi integrated scheduler service will not be enabled."));
            // Neither a timer at start nor the stop message at shutdown may appear.
            assertFalse(property, log().contains("Timer created"));
            assertFalse(property, log().contains("Ending the scheduler service"));
        }
    }
}
