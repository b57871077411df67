package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnActivity;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVPickListMessageManager
    extends GNVMessageManager {

    /**
     * construct an activity message manager
     */
    public GNVPickListMessageManager(GNVProcessComponent comp) {
        super (comp);
    }

    /**
     * get message data by activity name. If the first element is a placeholder,
     * the messages of the named activity are loaded first
     */
    public GNVXMLDocument get (String activityName) {
        // The stored document may hold a placeholder element in place of the real messages.
        GNVXMLDocument doc = super.get (activityName);

        if (doc == null) {
            return null;
        }

           Document msgDoc = doc.getDocument();

        if (msgDoc != null) {
               NodeList n = msgDoc.getDocumentElement().getChildNodes();
               Element element = null;
               // Only the first element child is checked; text and other non-element nodes are
               // skipped.
               for ( int i = 0; i < n.getLength(); i++ ) {
                   if (n.item ( i ) instanceof Element ) {
                       element = (Element) n.item (i );
                       break;
                    }
            }
            if (element != null) {
                String elemName = element.getTagName();
                // check for the special dummy
                if (elemName.startsWith ("DUMMYDUMMYDUMMY")) {
                    // The text after the marker is the activity name whose messages must be
                    // loaded.
                    elemName = elemName.substring ("DUMMYDUMMYDUMMY".length());
                    GNVDefnActivity activity = mComponent.getProcessDefinition().findActivity (elemName);
                    // Loading fills the manager, so the super.get call below returns the real data
                    // instead of the placeholder.
                    mComponent.loadActivityMessages (activity, true);
                }
            }
        }

        // now reload so that we have a valid copy
        return (super.get (activityName));
    }

      /**
       * get message data by activity name
       *
     * @param bReload if true, reload the data, otherwise call the get method
       */
    public GNVXMLDocument get (String activityName, boolean bReload) {
        // Only a true bReload goes through the placeholder check; false returns the stored
        // document as it is, placeholder included.
        if (bReload) {
            return get (activityName);
        }
        else {
            return super.get (activityName);
        }
    }
}
