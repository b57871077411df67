package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.api.IGNVDataLink;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;

import java.util.Comparator;
import java.util.Date;

/**
 * The <code>GNVDataLinkComparator</code> class implements the <code>Comparator</code> 
 * interface, providing a method for comparing data links in a process instance.
 *  
 */
public class GNVDataLinkComparator implements Comparator {
    private String msSortKey = null;
    /**
     * Default constructor passes false, so this initial true only matters if the field is read
     * before the constructor body runs.
     */
    private boolean mbReverse = true;
    
    /**
     * Constructor
     */
    public GNVDataLinkComparator() {
        this(false);
    }
    
    /**
     * Constructor
     * @param reverse - reverse comparison direction if <code>true</code>.
     */
    public GNVDataLinkComparator(boolean reverse) {
        mbReverse = reverse;
    }
    /**
     * Compares two objects.
     * @param o1 - the first object to be compared.
     * @param o2 - the second object to be compared.
     * @return a negative value, zero or a positive value, ordered by the creation
     * date of the links' source messages and then by their string forms; the
     * sign is inverted if this comparator compares in reverse. 
     */
    public int compare(Object o1, Object o2) {
        int result = 0;
        
        // Non-link objects skip the date comparison and fall through to string comparison below.
        if ((o1 instanceof IGNVDataLink) && (o2 instanceof IGNVDataLink)) {
            IGNVDataLink dl1 = (IGNVDataLink) o1;
            IGNVDataLink dl2 = (IGNVDataLink) o2;
            
            Date message1Date = null;
            Date message2Date = null;
            String message1Id = null;
            String message2Id = null;
            
            // Get date of the first link's source message
            if (dl1.getSourceActivity() != null)
                message1Id = dl1.getSourceActivity().getMessageSet().getOutputMessage();
            else
                message1Id = dl1.getProcess().getFlowSource().getInputMessage();
                
            // A null message id or unknown message leaves the date null; null dates sort before
            // non-null ones.
            if (message1Id != null) {
                IGNVMessage message1 = dl1.getProcess().getMessage(message1Id);
                if (message1 != null) {
                    message1Date = message1.getCreationDate();
                }
            }

            // Get date of the second link's source message
            if (dl2.getSourceActivity() != null)
                message2Id = dl2.getSourceActivity().getMessageSet().getOutputMessage();
            else
                message2Id = dl2.getProcess().getFlowSource().getInputMessage();
                
            if (message2Id != null) {
                // The second link's message is looked up through the first link's process, so both
                // links are expected to belong to the same process.
                IGNVMessage message2 = dl1.getProcess().getMessage(message2Id);
                if (message2 != null) {
                    message2Date = message2.getCreationDate();
                }
            }
            
            // Compare dates
            if (message1Date != null) {
                if (message2Date != null) {
                    result = message1Date.compareTo(message2Date);
                } else {
                    // A link with a dated source message sorts after one without.
                    result = 1;
                }
            } else if (message2Date != null) {
                result = -1;
            } else {
                result = 0;
            }
        } // end if ((o1 instanceof IGNVDataLink) && (o2 instanceof IGNVDataLink))

        // Result can still be 0, if both objects are not instances of IGNVDataLink
        if (result == 0) {
            // Ties on date, or non-link inputs, are broken by string form; a null argument throws
            // here.
            result = o1.toString().compareTo(o2.toString());
        }
        
        // Reversal is applied after tie-breaking, so the whole ordering flips, e.g. a result of -3
        // becomes 3.
        if (mbReverse) {
            result = -result;
        }
        return result;
    }

}
