package com.syrorio.b2b.xs;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The framework factories the configuration names (FRAMEWORKFACTORY) serve a service in Jetty,
 * behind the licence check: outside J2EE one table holds the session values of every caller,
 * the Tomcat factory keeps them in the caller's HTTP session.
 */
public class GXSFrameworkFactoryTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private XSWebapp mApp;

    @After public void stop() throws Exception
    {
        if (mApp != null)
            mApp.stop();
        // Resets the static licence configuration set in counts(), so later tests start without
        // it.
        XSWebapp.behindLicence(null);
    }

    /** Starts the application with the factory and answers the counts of three calls, the last in the second's session. */
    private String[] counts(String factory, String key) throws Exception
    {
        GNVConfig config = new GNVConfig(false);
        // FRAMEWORKFACTORY is overwritten in a fresh configuration before the application starts.
        GNVXMLDocument.setNodeStringValue(GNVXMLDocument.findDescendentNode(config.getDocument(), "FRAMEWORKFACTORY"), factory);
        XSWebapp.behindLicence(config);
        mApp = new XSWebapp(tmp.newFolder());
        mApp.write("demo/service/Count.xml", XSWebapp.service("Count", new String[] {"Input"},
            "(function() { var n = theComponent.getSessionValue(\"" + key + "\"); n = (n == null) ? 1 : Number(n) + 1; "
                + "theComponent.putSessionValue(\"" + key + "\", String(n)); return n; })()", "Output.createXPath(\"count\")"));
        mApp.start(XSWebapp.servlet("Hello", null, null, XSWebapp.param("servicename", "demo.Count")));
        String[] first = mApp.get("/service/Hello");
        String[] second = mApp.get("/service/Hello");
        // The third call passes element 3 of the second reply, so it runs in the second call's
        // session.
        String[] third = mApp.call("GET", "/service/Hello", null, null, second[3]);
        mApp.stop();
        // Element 1 of each reply holds the response body.
        return new String[] { first[1], second[1], third[1] };
    }

    @Test public void keepSessionValuesInOneTableOrInTheHttpSession() throws Exception
    {
        // One table for every caller: the counts go 1, 2, 3 even across separate sessions.
        String[] n = counts(GXSNonJ2EEFrameworkFactory.class.getName(), "countAll");
        assertTrue(n[0], n[0].contains("<count>1</count>"));
        assertTrue(n[1], n[1].contains("<count>2</count>"));
        assertTrue(n[2], n[2].contains("<count>3</count>"));
        // Per HTTP session: the first two calls open new sessions and both count 1, and the third
        // shares the second's session and counts 2.
        n = counts("com.syrorio.b2b.xs.tomcat.GXSTCFrameworkFactory", "countSession");
        assertTrue(n[0], n[0].contains("<count>1</count>"));
        assertTrue(n[1], n[1].contains("<count>1</count>"));
        assertTrue(n[2], n[2].contains("<count>2</count>"));
    }
}
