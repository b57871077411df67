/*
 * Sends archive-building events to an ordered list of IGNVArchiveHandler objects and reads build
 * settings from the properties of an Ant Project. For each deployable, processDeployable first
 * sends handlersWillExecute to every handler and then asks the deployable to create an entry in
 * each one. save() then sends handlersWillSave, saves only the modified handlers and ends with
 * handlersCompleted.
 */
package com.syrorio.b2b.rt.deploy2;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.tools.ant.Project;

public class GNVArchiveHandlerGroup {
  
  /**
   * The list of handlers in this group. All events will be delegated to
   * these handlers.
   */ 
  private ArrayList mHandlers = new ArrayList();
  /**
   * Every setting that getProperty and setProperty read or write lives here; the group keeps no
   * copies of its own.
   */
  private Project mProject;
  
  public GNVArchiveHandlerGroup(Project project){
    mProject = project;
  }
  
  public void addHandler(IGNVArchiveHandler handler){
    mHandlers.add(handler);
  }
  
  public String getProperty(String property){
    return mProject.getProperty(property);
  }
  
  public void setProperty(String key, String value){
    mProject.setProperty(key,value);
  }

  public String getArchiveName(){
    return getProperty(IGNVArchiveBuilder.PROP_ARCHIVE_NAME);
  }

  public String getBaseURL(){
    return getProperty(IGNVArchiveBuilder.PROP_BASE_URL);
  }

  /**
   * The property must be set before this method or getStagingDir is called, because new File(null)
   * throws NullPointerException.
   */
  public File getProjectDir() {
    return new File(getProperty(IGNVArchiveBuilder.PROP_PROJECTDIR));
  }

  public File getStagingDir() {
    return new File(getProperty(IGNVArchiveBuilder.PROP_STAGINGDIR));
  }
  
  /**
   * Turns a slash-separated context into a dotted one, so "a/b/c" becomes "a.b.c"; if the context
   * property is missing, convertContext throws NullPointerException.
   */
  public String getContext(){
    return convertContext(getProperty(IGNVArchiveBuilder.PROP_CONTEXT));
  }
  
  /**
   * Handlers are visited in the order they were added. If createEntry throws, the GNVException
   * propagates and the handlers after it get no entry for this deployable.
   */
  public void processDeployable(IGNVDeployable deployable, IGNVDeployable[] preReqs) throws GNVException {
    handlersWillExecute();
    Iterator it = mHandlers.iterator();
    IGNVArchiveHandler curr;
    while(it.hasNext()){
      curr = (IGNVArchiveHandler)it.next();
      deployable.createEntry(curr,preReqs);
      curr.setModified(true);
    }
  }
  
  public void processDeployable(IGNVDeployable deployable) throws GNVException {
    handlersWillExecute();
    Iterator it = mHandlers.iterator();
    IGNVArchiveHandler curr;
    while(it.hasNext()){
      curr = (IGNVArchiveHandler)it.next();
      deployable.createEntry(curr);
      curr.setModified(true);
    }
  }
  
  /**
   * Every handler receives handlersWillSave and handlersCompleted, but save() is called only on
   * handlers whose isModified() returns true.
   */
  public void save() throws GNVException {
    handlersWillSave();
    Iterator it = mHandlers.iterator();
    IGNVArchiveHandler curr;
    while(it.hasNext()){
      curr = (IGNVArchiveHandler)it.next();
      if(curr.isModified()){
        curr.save();
      }
    }
    handlersCompleted();
  }
  
  public void handlersWillExecute()throws GNVException {
    Iterator it = mHandlers.iterator();
    while(it.hasNext()){
      ((IGNVArchiveHandler)it.next()).handlersWillExecute();
    }
  }

  public void handlersWillSave()throws GNVException {
    Iterator it = mHandlers.iterator();
    while(it.hasNext()){
      ((IGNVArchiveHandler)it.next()).handlersWillSave();
    }
  }

  public void handlersCompleted()throws GNVException {
    Iterator it = mHandlers.iterator();
    while(it.hasNext()){
      ((IGNVArchiveHandler)it.next()).handlersCompleted();
    }
  }

  /**
   * Only checks that the property exists, not its value.
   */
  public boolean willCreateArchive(String archiveType){
    return getProperty("shouldcreate."+archiveType)!=null;
  }

  public void fireArchiveShouldCreate(IGNVArchiveHandler creator)
    throws GNVException {
    // The property is set before any handler is notified, so a handler that calls
    // willCreateArchive from archiveShouldCreate already sees true. For example, archive type x
    // sets the key shouldcreate.x.
    setProperty("shouldcreate."+creator.getArchiveType(),"true");
    Iterator it = mHandlers.iterator();
    while(it.hasNext()){
      ((IGNVArchiveHandler)it.next()).archiveShouldCreate(creator);
    }
  }

  public void fireDeployableWasCreated(IGNVArchiveHandler creator, IGNVDeployable deployable)
    throws GNVException {
    Iterator it = mHandlers.iterator();
    while(it.hasNext()){
      ((IGNVArchiveHandler)it.next()).deployableWasCreated(creator,deployable);
    }
  }
  
  private String convertContext(String context){
    return context.replace('/','.');
  }
}
