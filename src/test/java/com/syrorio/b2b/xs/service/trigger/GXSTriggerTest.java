/*
 * Runs three trigger servlets in a Jetty webapp. Each servlet is bound to a scripted service that
 * writes what it received into its own JVM system property, and the tests poll that property. Two
 * servlets fire on a cron that matches every second: one ends today and one is recurrent with no
 * end date. The third polls an input folder each second, hands each file and its call metadata to
 * its service, and moves the file on. The properties are never cleared, so each test waits on one
 * that no other test sets.
 */
package com.syrorio.b2b.xs.service.trigger;

import static org.junit.Assert.*;
import static com.syrorio.b2b.xs.XSWebapp.param;
import static com.syrorio.b2b.xs.XSWebapp.servlet;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.XSWebapp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;

/**
 * The trigger servlets of web.xml in Jetty, behind the licence check: the timer service runs its
 * service on a Quartz cron schedule, the file trigger runs its service once per file that lands
 * in the watched folder and moves the file on.
 */
public class GXSTriggerTest
{
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    private static XSWebapp sApp;
    private static File sIn, sDone;

    @BeforeClass public static void start() throws Exception
    {
        XSWebapp.behindLicence(new GNVConfig(false));
        sApp = new XSWebapp(tmp.newFolder("app"));
        sIn = tmp.newFolder("in");
        sDone = tmp.newFolder("done");
        sApp.write("demo/service/Timer.xml", XSWebapp.service("Timer", new String[] {"Input"},
            "\"\" + java.lang.System.setProperty(\"xs.timer\", Input.XPath(\"/Trigger/Type\"))", "Output.createXPath(\"done\")"));
        sApp.write("demo/service/FileIn.xml", XSWebapp.service("FileIn", new String[] {"Input", "Meta"},
            "\"\" + java.lang.System.setProperty(\"xs.file\", Input.XPath(\"/order/name\") + \"|\" + Meta.XPath(\"/CALLMETADATA/INPUTFILE\"))",
            "Output.createXPath(\"done\")"));
        sApp.write("demo/service/Tick.xml", XSWebapp.service("Tick", new String[] {"Input"},
            "\"\" + java.lang.System.setProperty(\"xs.tick\", Input.XPath(\"/Trigger/Type\"))", "Output.createXPath(\"done\")"));
        // Quartz cron fields start with seconds, so "* * * * * ?" fires every second. The first
        // two servlets give no class or path; the third names GXSTimerService and maps it to
        // /trigger/tick.
        sApp.start(
            servlet("HelloTimer", null, null, param("servicename", "demo.Timer"), param("Cronstring", "* * * * * ?"),
                param("Enddate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())))
            + servlet("HelloFileTrigger", null, null, param("servicename", "demo.FileIn"), param("Sourcedir", sIn.getPath()),
                param("Destinationdir", sDone.getPath()), param("Pollinginterval", "1"))
            + servlet("TickTimer", GXSTimerService.class.getName(), "/trigger/tick", param("servicename", "demo.Tick"),
                param("IsRecurrent", "true"), param("Cronstring", "* * * * * ?")));
    }

    @AfterClass public static void stop() throws Exception
    {
        sApp.stop();
        // Quartz keeps its default scheduler in a JVM-wide repository, so it is shut down here to
        // stop jobs firing after this class. The lookup gives null if no scheduler was made.
        Scheduler quartz = SchedulerRepository.getInstance().lookup("QuartzScheduler");
        if (quartz != null)
            quartz.shutdown();
        XSWebapp.behindLicence(null);
    }

    private static String await(String property) throws Exception
    {
        // Polls at most 100 times, 100 ms apart, so it waits about ten seconds. If the property is
        // never set, the result is null and the caller's assertEquals fails.
        for (int i = 0; i < 100 && System.getProperty(property) == null; i++)
            Thread.sleep(100);
        return System.getProperty(property);
    }

    @Test public void timerRunsTheServiceOnItsSchedule() throws Exception
    {
        assertEquals("Timer", await("xs.timer"));
    }

    @Test public void recurrentTimerWithoutEnddateRunsTheService() throws Exception
    {
        sApp.get("/trigger/tick");
        assertEquals("Timer", await("xs.tick"));
    }

    @Test public void fileTriggerRunsTheServicePerNewFile() throws Exception
    {
        File f = new File(sIn, "order.xml");
        java.nio.file.Files.write(f.toPath(), "<order><name>Filed</name></order>".getBytes("UTF-8"));
        // The value joins the order name read from the file content with the INPUTFILE metadata,
        // which holds only the bare name order.xml.
        assertEquals("Filed|order.xml", await("xs.file"));
        assertFalse(f.exists());
        // The file does not land directly in the destination folder but in the single entry made
        // there, a folder that holds order.xml.
        File[] moved = sDone.listFiles();
        assertEquals(1, moved.length);
        assertTrue(new File(moved[0], "order.xml").exists());
    }
}
