/*
 * Turns an XForm activity into a pending activity of its process. The constructor keeps the
 * definition. execute creates the form object by type and name, reads its resource as XML, and
 * wraps the parsed form under an "Output" element of a new message. The resource is a class path
 * resource at runtime and a file otherwise. Unless the definition's instance source is "Static",
 * performKludgeMap fills the form's "input" elements from the activity's input message. The
 * message is then added to the engine, and a pending-activity record sharing its correlation id is
 * enqueued and logged.
 */
package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessageConstants;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnXFormExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVPendingActivityRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVXFormExecutor extends GNVBaseExecutor implements IGNVMessageConstants {

    /**
     * A GNVXForm instance's blueprint
     */
    GNVDefnXFormExecutor mDefn = null;

    /**
     * The component name
     */
    private String mComponent = null;

    /**
     * Load up the rt component
     *
     * @param defn The defn object this instance is associated with
     */
    public GNVXFormExecutor(com.syrorio.b2b.ee.process.rt.defn.GNVDefnXFormExecutor defn) {
        mDefn = defn;
        mComponent = mDefn.getComponentName();
    }

    /**
    * Queues the XForm as a pending activity of the process
    * @param process The process
    * @param activity The XForm activity
    * @param message The message
    * @exception GNVProcessException Thrown runtime error
    */
    public void execute(IGNVProcess process, IGNVActivity activity, IGNVMessage message) throws GNVProcessException {
        String type = mDefn.getComponentType();
        String name = mDefn.getComponentName();
        GNVXObjectFactory xof = mDefn.getXObjectFactory();

        try {
            IGNVEngine engine = GNVEngineFactory.getEngine();

            mDefn.getParentActivity();
            Date start = new Date(System.currentTimeMillis());
            message.getName();
            Date timeout = null;

            // A period of zero means no timeout, so timeout stays null; a period of 60000 ms
            // started at time T gives a timeout of T + 60 s.
            long timeoutLong = activity.getTimeoutPeriodInMillis();

            if ( timeoutLong != 0 ) {
                timeout = new Date( start.getTime() + timeoutLong );
            }

            GNVXObject obj = xof.createXObjectByName(type, name);
            // When the executor has been interrupted, return before any message is built or
            // anything is queued.
            if (isInterrupted()) {
                return;
            }

            // The correlation id is the process id plus "_XForm" (process 42 gives "42_XForm"); it
            // names the form message and ties it to the pending activity record below.
            String cid = process.getId() + "_XForm";
            GNVMessage sourceMessage = new GNVMessage(process.getId(), cid, 1);

            // The form goes under an "Output" child of the new message's root, so performKludgeMap
            // later finds its "input" elements in this message's document.
            Node output = sourceMessage.getDocument().createElement("Output");
            sourceMessage.getDocument().getDocumentElement().appendChild(output);

            String resourcePath = null;

            // The created object must be a GNVXWBResource; any other type fails the cast, and the
            // catch below rethrows that as a GNVProcessException.
            resourcePath = ((GNVXWBResource)obj).getResourcePath();

            // at runtime the form is a class path resource, otherwise a file
            InputStreamReader docReader = null;
            if (GNVXObjectFactory.isRuntime()) {
                // Backslashes become '/' because class path resource names use forward slashes.
                InputStream iStream = Thread.currentThread().getContextClassLoader().
                    getResourceAsStream(resourcePath.replace('\\', '/'));
                InputStreamReader aReader = new InputStreamReader(iStream);
                docReader = aReader;


            } else {
                FileReader fReader = new FileReader(((GNVXWBResource)obj).getResourcePath());
                docReader = fReader;

            }
            Element target;
            // The finally block closes the reader whether parsing succeeds or throws.
            try {
                target = GNVXMLFactory.createParser(null).parseXML(docReader).getDocumentElement();
            } finally {
                docReader.close();
            }

            if (target != null) {
                // The parsed root belongs to another DOM document, so it is imported into the
                // message's document before it can be appended.
                Node temp = GNVXMLFactory.importNode(output.getOwnerDocument(), target, true);
                output.appendChild(temp);
            }

            // A "Static" form keeps the values parsed from its resource; any other source copies
            // field values from the activity's input message, fetched from the engine.
            if (!"Static".equals(mDefn.getInstanceSource())) {
                IGNVMessage data = engine.getMessage(process.getId(), activity.getMessageSet().getInputMessage());
                performKludgeMap(data, sourceMessage);
            }

            GNVEngineFactory.getEngine().addMessage(process.getId(), sourceMessage);

            // The pending activity message is named "$PendingActivity:" + process id + "_" +
            // component name.
            String ca = "$PendingActivity:"+ process.getId() + "_" + name;

            Document pendingDoc = GNVPendingActivityRecord.createPendingActivityInfoDoc(activity.getName(), process.getId(), process.getName(), cid, null,
                                                              null, start, timeout, null, null);
            GNVMessage pendingActivity = new GNVMessage(process.getId(), ca, -1, pendingDoc);
            engine.enqueuePendingActivity(activity, cid, process.getName(),
                                          pendingActivity, message);

            StringBuffer buf = new StringBuffer(25);
            buf.append( "Queued pending activity: " + "(name=" + activity.getName() );
            buf.append( ", correlation ID=\"" + cid + "\")");

            engine.log(2, process, -1, "", buf.toString() );
        } catch (Exception e) {
            // Every failure above is printed, then rethrown wrapped with code rtPROCESS015000.
            e.printStackTrace();
            throw new GNVProcessException("rtPROCESS015000", e);
        }
    }

    /**
     * Copies the values of the input message's fields into the matching
     * "input" elements of the form.
     */
    private void performKludgeMap(IGNVMessage data, IGNVMessage message) {
        Node dataNode = null;

        // The data node is the first "Input" element or, when there is none, the root's first
        // child; when neither exists, nothing is copied.
        NodeList list = data.getDocument().getElementsByTagName("Input");
        if (list.getLength() > 0) {
            dataNode = list.item(0);
        }

        if (dataNode == null && data.getDocument().getDocumentElement() != null) {
            dataNode = data.getDocument().getDocumentElement().getFirstChild();
        }

        if (dataNode != null) {
            // Fields are the children of the data node's first child: Input/Order/qty gives the
            // field "qty".
            Node node = dataNode.getFirstChild();

            if (node != null) {
                node = node.getFirstChild();
            }

            while (node != null) {
                String name = node.getNodeName();
                String value = GNVBase.getTextChildren(node);

                // Only fields with a name and text are copied, and every "input" element whose
                // name attribute matches receives the value, so duplicates all get it.
                if ((name != null) && (value != null)) {
                    NodeList _list = message.getDocument().getElementsByTagName("input");

                    for (int i = 0; i < _list.getLength(); i++) {
                        Element element = (Element)_list.item(i);

                        if (name.equals(element.getAttribute("name"))) {
                            element.setAttribute("value", value);
                        }
                    }
                }

                node = node.getNextSibling();
            }
        }
    }
}
