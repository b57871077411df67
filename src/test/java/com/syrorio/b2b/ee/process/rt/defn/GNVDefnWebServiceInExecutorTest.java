/*
 * Checks that the pick-list message an executor builds carries a component's temp document. A
 * service named Temps is written into a temporary project, and an anonymous factory caches the
 * first object it creates, so the test and the executor work on the same GNVActionComponent. The
 * test sets that component's input and temp document, then hands the factory to the executor
 * through an overridden getXObjectFactory. It then populates a message whose Work element must
 * hold the scratch root.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.RtProject;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class GNVDefnWebServiceInExecutorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void pickListTempDocumentHoldsTheTempData() throws Exception {
        new RtProject(tmp.getRoot()).service("Temps", RtProject.doc("XTEMP", "Work"), "<XACTIONLIST/>");
        // the factory hands out one instance of the service, so the data set here is what the pick list sees
        final GNVXObjectFactory factory = new GNVXObjectFactory(
            GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, tmp.getRoot().getPath()), new GNVConfig(false), null) {
            GNVXObject comp;
            public GNVXObject createXObjectByName(String type, String name) throws GNVException {
                // Any later call gets the cached object, whatever type or name it passes.
                if (comp == null)
                    comp = super.createXObjectByName(type, name);
                return comp;
            }
        };
        GNVActionComponent comp = (GNVActionComponent) factory.createXObjectByName("service", "Temps");
        comp.setInputDoc(0, parse("<order/>"));
        // Temp slot 0 gets the scratch root that the assertion looks for under Work.
        comp.getTempDocument(0, true).setDocument(parse("<scratch/>"));

        GNVDefnWebServiceInExecutor executor = new GNVDefnWebServiceInExecutor() {
            public GNVXObjectFactory getXObjectFactory() {
                return factory;
            }
        };
        executor.setComponentType("service");
        executor.setComponentName("Temps");
        Document pick = parse("<msg/>");
        executor.populateMessageForPickList(pick, "input");
        // If no Work element is written, item(0) is null and the test fails with a
        // NullPointerException rather than an assertion message.
        assertEquals("scratch", pick.getElementsByTagName("Work").item(0).getFirstChild().getNodeName());
    }
}
