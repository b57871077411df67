package com.syrorio.b2b.rt.deploy2.j2ee.handler;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base Archive handler to handle multiple archives of the same type, each with its own
 * archive handler. Example: RAR.
 *
 */
public abstract class GNVMultipleArchiveHandler
    extends GNVBaseArchiveHandler
{
    /**
     * Keyed by archive filename. Hashtable enumeration order is unspecified, so child handlers are
     * saved and fired in no fixed order.
     */
    Hashtable mArchives = new Hashtable();

    public GNVMultipleArchiveHandler(GNVArchiveHandlerGroup appGroup, File appDir) {
        // Empty names skip the descriptor file and the "<type>.filename" property in the base
        // constructor.
        super(appGroup, appDir, "", ""); // Descriptor and archive filenames belong to the individual handlers
    }

    // IGNVArchiveHandler
    public abstract IGNVArchiveHandler getArchiveHandler(String groupID) throws GNVException;

    public Enumeration getArchiveHandlers() {
        return mArchives.elements();
    }

    /**
     * This override drops the base class's once-only guard: every call re-fires the event for
     * every child handler.
     */
    public void fireArchiveShouldCreate() throws GNVException {
        Enumeration events = getArchiveHandlers();
        
        while (events.hasMoreElements()) {
            IGNVArchiveHandler archHandler = (IGNVArchiveHandler)events.nextElement();

            // Propagate up.
            getHandlerGroup().fireArchiveShouldCreate(archHandler);
        }
    }
    
    /**
     * The base save() is not called, so this handler's own include entries are never copied.
     */
    public void save() throws GNVException {
        // Save all archive handlers (RAR connectors)
        Enumeration elems = mArchives.elements();
        while(elems.hasMoreElements()) {
            IGNVArchiveHandler nextHandler = (IGNVArchiveHandler)elems.nextElement();
            nextHandler.save();
        }
    }
        
    // IGNVArchiveHandler
    public IGNVArchiveWriter getWriter() {
        // There is no writer at this level. Callers must use the individual handlers' writers.
        return null;
    }

}
