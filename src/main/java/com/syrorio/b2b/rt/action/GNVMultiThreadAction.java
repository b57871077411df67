package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Action that runs its child actions simultaneously, each in its own thread.
 */
public class GNVMultiThreadAction extends GNVDefaultAction {

    /**
     * Action list whose apply starts each enabled child on its own thread and blocks until all
     * have finished.
     */
    static class MultiThreadActionList extends GNVActionList {

        private final GNVMultiThreadAction owner;

        MultiThreadActionList(GNVMultiThreadAction owner,
                              GNVActionComponent parent) {
            super(parent);
            this.owner = owner;
        }
    
        MultiThreadActionList(GNVMultiThreadAction owner,
                              GNVActionComponent parent,
                              Element actionsElement) {
            super( parent, actionsElement );
            this.owner = owner;
        }

        MultiThreadActionList( GNVMultiThreadAction owner,
                               MultiThreadActionList mtActList ) {
            super( mtActList );
            this.owner = owner;
        }

        public boolean isDeletableAction() {
            // This list belongs to its owning action and must not be deleted on its own.
            return false; // prevent deleting this list
        }

        public Object clone() {
            return new MultiThreadActionList( owner, this );
        }

        /**
         * Apply the list of actions, spawning a thread for each one.
         * @throws GNVException 
         */
        public void apply() throws GNVException {
            // Shared state is reset on the owner before starting, so a failure from an earlier run
            // is not rethrown.
            owner.mException = null;
            owner.mbAllStarted = false;
            owner.miThreadsRunning = 0;

            // Invoke the before actions listener
            GNVActionEvent lActionEvent = new GNVActionEvent();
	
            Iterator loIterator = getActionIterator();
            while (loIterator.hasNext()) {
                IGNVGemAction theAction = (IGNVGemAction)loIterator.next();
	    
                // swing listeners updated here
                if ( theAction.isEnabledAction() ) {
                    lActionEvent.setAction( theAction );
                    lActionEvent.setType( 1 ); // before action
                    getComponent().getActionModel().updateActionListeners(lActionEvent);
                    // Checked again because a before-action listener may have disabled the action.
                    if ( theAction.isEnabledAction() ) {
                        // make sure the state of the action was not changed
                        // by a before action event
                        owner.new ActionThread(theAction);
                    }
                    lActionEvent.setType( 2 ); // after action
                    getComponent().getActionModel().updateActionListeners(lActionEvent);
                }
            }

            // Set only after all threads have started, so a thread finishing early does not
            // interrupt this thread while it is still starting others.
            owner.mbAllStarted = true; // all of the actions have been started.

            try {
                // now wait for each thread to complete
                while(owner.runningThreadCount(0) > 0) {
                    try {
                        Thread.sleep(10000);  // sleep until the last thread calls
                        // our interrupt method.
                    } catch(InterruptedException e) {
                        continue;
                    }
                }
            } finally {
                // Only one failure is kept; if several actions fail, the last one stored is thrown
                // after all threads have ended.
                if ( owner.mException != null ) {
                    throw( owner.mException );
                }
            }

        }

    }

    /**
     * This is the thread that processes each action.
     */
    class ActionThread implements Runnable {
        private IGNVGemAction mAction;
        private Thread mStartingThread;
        private Thread mThread;
	
        /**
         * Construct a ActionThread for the specified action.
         * @param action An action to be executed
         */
        ActionThread(IGNVGemAction action) {
            mAction = action;
            mStartingThread = Thread.currentThread(); // in case we need to interrupt it
            // The count is raised before the thread starts, so the waiting loop cannot see zero
            // while this action is pending; the new count also numbers the thread name.
            int threadIndex = GNVMultiThreadAction.this.runningThreadCount(1);
            mThread = getComponent().getGNVXObjectFactory().getFrameworkFactory().createThread(this, 
                                                                                               "ComposerMultiThreadAction" + threadIndex);
            if (!getComponent().getGNVXObjectFactory().getFrameworkFactory().isMultiThreadClassLoaderOK()) {
                ClassLoader cl = getComponent().getGNVXObjectFactory().getClassLoader();
                // The thread is not started if no class loader is available, and the count raised
                // above is not lowered again.
                if (cl == null) 
                    throw new RuntimeException("Error in multi thread action. Class Loader is null");
                mThread.setContextClassLoader(cl);     // pass the classloader as the context
            }   
            mThread.start();
        }
	
        /**
         * Applies the action, then decrements the count of running threads and interrupts
         * the starting thread if all actions have started and this is the last thread running.
         */
        public void run() {
            try {
                // Only GNVException is captured; other exceptions still end the thread and lower
                // the count in finally, but are not reported to the starting thread.
                mAction.apply();
            } catch(GNVException e) {
                // Store the exception so the starting thread can rethrow it.
                mException = e;
            } finally {
                int threadIndex = runningThreadCount(-1);
                // Interrupts only when this was the last running thread and starting has finished;
                // threads that end earlier leave the wait to the sleep loop.
                if (mbAllStarted && threadIndex == 0) {
                    mStartingThread.interrupt(); // interrupt the starting thread
                }
            }
        }
	 
    }


    /**
     * The list of actions that will be executed simultaneously.
     */
    protected MultiThreadActionList mMultiThreadActions;

    /**
     * Always changed through the synchronized runningThreadCount so that increments and decrements
     * from different threads are not lost.
     */
    protected volatile int miThreadsRunning = 0;
    protected volatile boolean mbAllStarted = false;
    protected volatile GNVException mException = null;

    private String msSimultaneousComp = new GNVMessage("rt017001").getText();

    /**
     * Creates a GNVMultiThreadAction
     *
     * @param string The type of the action
     * @param theComponent The Component this Action is applied within
     */
    public GNVMultiThreadAction(String string, GNVActionComponent theComponent) {
        super(string, theComponent);
        mMultiThreadActions = new MultiThreadActionList(this, getComponent());
        mMultiThreadActions.setDescription( msSimultaneousComp );
    }

    /**
     * Copy constructor
     *
     * @param copyFrom Copy action
     */
    public GNVMultiThreadAction(GNVMultiThreadAction copyFrom) {
        super(copyFrom.getActionTypeName(), copyFrom);
        // The copied list is owned by this action, so its runs use this action's own state.
        mMultiThreadActions = new MultiThreadActionList(this, copyFrom.mMultiThreadActions);
    }

    /**
     * Constructor for an action read from a tdx file.
     * @param string The type of the action
     * @param theComponent The Component this action is applied within
     * @param mtAction The element describing the action
     */
    public GNVMultiThreadAction(String string, GNVActionComponent theComponent, Element mtAction) {
        super(string, theComponent, mtAction);

        Element simultaneousThreads = GNVBase.getSubElement(mtAction, "XMULTITHREAD");
        if ( simultaneousThreads != null ) {
            Element actions = GNVBase.getSubElement(simultaneousThreads, "XMTACTIONS");
            if ( actions != null ) {
                mMultiThreadActions = new MultiThreadActionList(this, getComponent(), actions);
            }
            else {
                mMultiThreadActions = new MultiThreadActionList(this, getComponent());
            }
        }
        else {
            // A missing XMULTITHREAD or XMTACTIONS element gives an empty list rather than null.
            mMultiThreadActions = new MultiThreadActionList(this, getComponent());
        }
        mMultiThreadActions.setDescription( msSimultaneousComp );
    }


    // -----------------    Serializable Methods    --------------------------------

    /**
     * Turn the GNVMultiThreadAction into a subelement of the DOM
     *
     * @param tdxRoot The element that is owned by the DOM being constructed
     * @return The XMULTITHREAD element that was created
     */
    public Element writeObjectToDOM(Element tdxRoot) {
        super.writeObjectToDOM(tdxRoot);

        Element aggrRoot = GNVBase.createSubElement(tdxRoot, "XMULTITHREAD");
        Element child = GNVBase.createSubElement(aggrRoot, "XMTACTIONS");
        mMultiThreadActions.writeObjectToDOM(child);

        return aggrRoot;
    }

    /**
     * Run Simultaneous actions.  Each action runs in its own thread; this action
     * returns control once they have all finished.
     *
     * @exception GNVException Thrown if one of the actions fails.
     */
    public void apply() throws GNVException {
        mMultiThreadActions.apply();
    }

    /**
     * Gets the child action list of this action.
     *
     * @return The child action list
     */
    public GNVActionList getChildActionList() {
        return(mMultiThreadActions);
    }


    // ------------------------------------------------

    /**
     * Return a simple description of this action.
     *
     * @return The description of the action.
     */
    public String getDescription() {

        String lsDescription = new GNVMessage( "rt013051").getText();
        return( lsDescription);
    }

    /**
     * Adds delta and returns the new count atomically; 0 reads it, 1 registers a thread and -1
     * releases one.
     */
    protected synchronized int runningThreadCount(int delta) {
        miThreadsRunning += delta;
        return miThreadsRunning;
    }

    // -----------------    Cloneable    --------------------------------
    public Object clone() {
        return(new GNVMultiThreadAction(this));
    }

}
