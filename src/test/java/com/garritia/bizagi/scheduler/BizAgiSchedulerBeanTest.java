/*
 * Unit tests for BizAgiSchedulerBean that call perform directly and judge the result only by the
 * lines log4j receives. captureLog attaches a writer appender to the root logger before each test.
 * releaseLog removes that appender and clears the bean's static running flag, so neither the
 * capture nor a pass left marked as running carries over into the next test. The tests cover two
 * things: the guard that keeps passes from overlapping, including a second call made from inside
 * the first, and the LDAP user synchronization, whose configuration is put into the BizAgiCache
 * singleton.
 */
package com.garritia.bizagi.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import BizAgi.Cache.BizAgiCache;
import BizAgi.Cache.CCacheManager;
import BizAgi.bpm.baas.ldap.LDAPConfiguration;

import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BizAgiSchedulerBeanTest {

    private static final String SYNCHRONIZED = "Synchronizing the Bizagi users with LDAP";
    /**
     * JUnit 4 builds a new test instance for each method, so each test starts with an empty
     * buffer.
     */
    private final StringWriter log = new StringWriter();
    private WriterAppender appender;

    @Before
    public void captureLog() {
        appender = new WriterAppender(new SimpleLayout(), log);
        Logger.getRootLogger().addAppender(appender);
    }

    @After
    public void releaseLog() {
        Logger.getRootLogger().removeAppender(appender);
        // running is static and shared by every bean instance. Resetting it here stops a test that
        // fails while the flag is set from blocking the passes in later tests.
        BizAgiSchedulerBean.running.set(false);
    }

    @Test
    public void performWhileAPassIsRunningRunsNoRunner() {
        BizAgiSchedulerBean.running.set(true);
        new BizAgiSchedulerBean().perform(new Date(), 0L);
        assertFalse(log.toString().contains("Running the current jobs"));

        BizAgiSchedulerBean.running.set(false);
        new BizAgiSchedulerBean().perform(new Date(), 0L);
        assertTrue(log.toString().contains("Running the current jobs"));
    }

    @Test
    public void aTickServedDuringAnotherInstancesPassRunsNoRunner() {
        // A second pooled instance is served while the first checks the cache synchronization. It runs
        // on the same thread, as log4j holds the logger's lock while an appender runs.
        AppenderSkeleton secondTick = new AppenderSkeleton() {
            // Stops the nested perform's own cache-check line from entering append again and
            // starting a third perform.
            private boolean served;

            @Override
            protected void append(LoggingEvent event) {
                if (!served) {
                    served = true;
                    new BizAgiSchedulerBean().perform(new Date(), 0L);
                }
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        // Attached only to CCacheManager's logger, so the nested perform starts at the cache
        // check, partway through the outer pass.
        Logger.getLogger(CCacheManager.class).addAppender(secondTick);
        try {
            new BizAgiSchedulerBean().perform(new Date(), 0L);
        } finally {
            Logger.getLogger(CCacheManager.class).removeAppender(secondTick);
        }
        // The count is 1 because only one of the two overlapping performs may reach the job
        // runner.
        assertEquals(1, occurrences("Running the current jobs"));
    }

    private int occurrences(String line) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
        // "aXbX" split on "X" gives 3 pieces, which is 2 matches. The argument is a regular
        // expression, so the lines passed here must contain no metacharacters.
        return log.toString().split(line, -1).length - 1;
    }

    private int synchronizations(boolean enabled, boolean enabledSynch, int performs) {
        // Clears the output of earlier calls so that only this call's synchronizations are
        // counted.
        log.getBuffer().setLength(0);
        // The configured hour is the current hour, so the hour check in perform matches.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        BizAgiCache.getInstance().setGlobalData("LDAP", "ldapConfiguration", new LDAPConfiguration(enabled, enabledSynch, hour));
        BizAgiSchedulerBean scheduler = new BizAgiSchedulerBean();
        for (int i = 0; i < performs; i++) {
            scheduler.perform(new Date(), 0L);
        }
        return occurrences(SYNCHRONIZED);
    }

    @Test
    public void ldapUsersSynchronizeOnceInTheConfiguredHourWhenBothFlagsAreOn() {
        assertEquals(1, synchronizations(true, true, 2));
        assertEquals(0, synchronizations(true, false, 1));
        assertEquals(0, synchronizations(false, true, 1));
    }
}
