/*
 * Declares the operations of a handler that builds one archive. A handler belongs to a handler
 * group, takes file includes resolved against a context and keeps a modified flag. It receives
 * callbacks before execution, before saving and on completion, and is notified when a deployable
 * is created or when the archive should be created.
 */
package com.syrorio.b2b.rt.deploy2;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

/**
 * IGNVArchiveHandler.java
 * This interface defines a handler for an archive format such as EAR, EJB, RAR, etc.
 */
public interface IGNVArchiveHandler {

    public void setHandlerGroup(GNVArchiveHandlerGroup handlerGroup);
    public GNVArchiveHandlerGroup getHandlerGroup();

    public void addIncludeFromFile(File fsFile, String context, String resolveTo) throws GNVException;

    public void setModified(boolean bModified);
    public boolean isModified();

    public void save() throws GNVException;

    public String getArchiveType();
    public String getArchiveFilename();
    public void handlersWillExecute() throws GNVException;
    public void handlersWillSave() throws GNVException;
    public void handlersCompleted() throws GNVException;

    public void deployableWasCreated(IGNVArchiveHandler self, IGNVDeployable deployable) throws GNVException;
    public void archiveShouldCreate(IGNVArchiveHandler self) throws GNVException;

    public IGNVArchiveWriter getWriter();

}
