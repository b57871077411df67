/*
 * Implements the Quartz ThreadPool contract with a fixed set of worker threads that share a single
 * hand-off slot. The setters configure count, priority and daemon flag, and initialize must run
 * after them to check those values and to create and start the workers. runInThread places a job
 * in the slot guarded by nextRunnableLock, waiting while the slot is still full; each worker polls
 * the slot through getNextRunnable, empties it and runs the job. shutdown flags the pool and every
 * worker, wakes any waiting callers and can wait for the workers to die.
 */
package com.syrorio.b2b.xs.service.trigger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.SchedulerConfigException;
import org.quartz.spi.ThreadPool;

public class GXSSimpleThreadPool implements ThreadPool {

    /**
     * The value -1 marks an unset count, which initialize rejects, so setThreadCount must be
     * called first.
     */
    private int count = -1;

    private int prio = Thread.NORM_PRIORITY;

    private boolean isShutdown = false;

    private ThreadGroup threadGroup;

    /**
     * Single-slot hand-off: non-null means a job is waiting for a worker; it is read and written
     * only while nextRunnableLock is held.
     */
    private Runnable nextRunnable;

    private Object nextRunnableLock = new Object();

    private WorkerThread[] workers;

    private boolean daemon = true;

    public GXSSimpleThreadPool() { }

    public GXSSimpleThreadPool(int threadCount, int threadPrio) 
	{
        this.setThreadCount(threadCount);
        this.setThreadPriority(threadPrio);
    }

	/**
	 * Resolves the logger category by loading this class by name once and caching it in the static
	 * field; a failed load surfaces as NoClassDefFoundError.
	 */
	public Log getLog()
	{
		String szStandardLoggingClassName = "com.syrorio.b2b.xs.service.trigger.GXSSimpleThreadPool";
		final Log liLog = LogFactory.getLog((gxsSimpleThreadPoolClass == null) ?
									   (gxsSimpleThreadPoolClass = loadClass(szStandardLoggingClassName)) : gxsSimpleThreadPoolClass);
		
		return liLog;
	}

    /**
     * Get the current number of threads in the ThreadPool.
     */
    public int getPoolSize() 
	{
        return getThreadCount();
    }

    /**
     * Set the number of threads in the <code>GXSSimpleThreadPool</code>.
     */
    public void setThreadCount(final int count) 
	{
        this.count = count;
    }

    public int getThreadCount()         
	{
        return count;
    }

    /**
     * Set the thread priority of worker threads in the pool.
     */
    public void setThreadPriority(int pri) 
	{
        this.prio = pri;
    }

    public int getThreadPriority()      
	{
        return prio;
    }

    public void setDaemon(boolean daemon) 
	{
        this.daemon = daemon;
    }

    public boolean getDaemon()          
	{
        return daemon;
    }

    public void initialize() throws SchedulerConfigException 
	{
        // Valid ranges are 1 to 200 threads and priority 1 to 9; for example, the timer service's
        // count of 3 and priority of 5 pass.
        if(count <= 0 || count > 200)
            throw new SchedulerConfigException("Thread count must be > 0 and <= 200" );
        if(prio <= 0 || prio > 9)
            throw new SchedulerConfigException("Thread priority must be > 0 and <= 9");

        threadGroup =  Thread.currentThread().getThreadGroup();
        // Workers live in their own child group, so shutdown can count leftover threads with
        // activeCount.
        threadGroup = new ThreadGroup(threadGroup,"GXSSimpleThreadPool");
		
        workers = new WorkerThread[count];
        for(int i=0; i<count; i++) 
		{
            // Each worker starts itself in its constructor, so the pool is live as soon as this
            // loop ends.
            workers[i] = new WorkerThread(this, this, threadGroup, "XCWorkerThread-" + i, prio, daemon);
        }
    }

    public void shutdown() 
	{
        shutdown(true);
    }

    public void shutdown(boolean  waitForJobsToComplete) 
	{
        isShutdown = true;
        // Requires initialize to have run, since workers is read here.
        for(int i=0; i<workers.length; i++) 
		{
            if(workers[i] != null)
                workers[i].shutdown();
        }
        // Wakes runInThread callers blocked on a full slot so they see isShutdown and stop
        // waiting.
        synchronized(nextRunnableLock) 
		{
            nextRunnableLock.notifyAll();
        }
        if(waitForJobsToComplete) 
		{
            int count = workers.length;
            // Repeats passes over all workers, joining each live one for up to 200 ms, until a
            // pass finds none alive.
            while(count > 0)
            {
                count = 0;
                for(int i=0; i<workers.length; i++)
                {
                    if(workers[i].isAlive()) 
					{
                        try 
						{
                            getLog().debug( "Waiting for thread no. " + i + " to shut down");
                            count++;
                            workers[i].join(200);
                        }
                        catch(InterruptedException ie){}
                    }
                }
            }
            // A job handed to a last-job thread after shutdown runs in the same group, so it is
            // still counted here.
            int remainingThreads = threadGroup.activeCount();
            if(remainingThreads > 0) 
			{
                getLog().info("There are still " +remainingThreads + " worker threads active." +
							" See javadoc runInThread(Runnable) for a possible explanation");
            }
            getLog().debug("shutdown complete");
        }
    }

    /**
     * Hands the given Runnable to the next free worker thread, waiting until
     * the previous one has been taken. If the pool is shut down meanwhile,
     * the Runnable is run in a separately created thread.
     * 
     * @return true, if the runnable was accepted  
     */
    public boolean runInThread(Runnable runnable) 
	{
        if(runnable == null) 
		{
            return false;
        }
        if(isShutdown) 
		{
            getLog().info("GXSSimpleThreadPool.runInThread(): thread pool " +
                                     "has been shutdown. Runnable will not be executed");
            return false;
        }
        synchronized(nextRunnableLock) 
		{
            // Waits in one-second steps while a previous job still sits in the slot; a shutdown
            // ends the wait.
            while(nextRunnable != null && !isShutdown)
            {
                try 
				{
                    nextRunnableLock.wait(1000);
                } 
				catch (InterruptedException ex) 
				{
                }
            }
            if(!isShutdown) 
			{
                nextRunnable = runnable;
                nextRunnableLock.notifyAll();
            }
        }
        // If shutdown happened during the wait, the job never entered the slot and is run once on
        // a fresh thread instead, while still being reported as accepted.
        if(isShutdown) 
		{
			new WorkerThread(this, this, threadGroup, "WorkerThread-LastJob", prio, daemon, runnable);
        }
        return true;
    }

    /**
     * Calls wait on the nextRunnableLock and returns the
     * next runnable within or null (i.e. waiting has timed out)
     */
    private Runnable getNextRunnable()
    throws InterruptedException 
	{
        Runnable r = null;
        synchronized(nextRunnableLock) 
		{
            // Waits at most one second, so a worker rechecks its run flag at least that often and
            // notices shutdown.
            if(nextRunnable == null) 
			{
                nextRunnableLock.wait(1000);
            }
            if(nextRunnable != null) 
			{
                r = nextRunnable;
                nextRunnable = null;
                // Emptying the slot and notifying lets a runInThread caller that is waiting for a
                // free slot proceed.
                nextRunnableLock.notifyAll();
            }
        }
        return r;
    }

    /**
     * A pooled worker keeps fetching jobs until its run flag is cleared; a worker built with a
     * runnable runs it once and exits.
     */
    static class WorkerThread extends Thread 
	{
        
        private boolean run = true;

        /**
         * owner supplies the logger and tp supplies jobs; the pool passes itself for both.
         */
        private GXSSimpleThreadPool tp;

        private Runnable runnable = null;

		private final GXSSimpleThreadPool owner;

        WorkerThread(GXSSimpleThreadPool owner, GXSSimpleThreadPool tp,
                     final ThreadGroup threadGroup,final String name, int prio, boolean isDaemon) 
		{
            this(owner, tp, threadGroup, name, prio, isDaemon, null);
        }

        WorkerThread(GXSSimpleThreadPool owner, GXSSimpleThreadPool tp, 
                     final ThreadGroup threadGroup,final String name, int prio, 
					 boolean isDaemon, Runnable runnable) 
		{
            super(threadGroup, name);
            this.owner = owner;
            this.tp = tp;
            this.runnable = runnable;
            setPriority(prio);
            setDaemon(isDaemon);
            start();
        }

        void shutdown() 
		{
            run = false;
        }

        public void run() 
		{
            boolean runOnce = (runnable != null);
            while(run) 
			{
                try 
				{
                    if(runnable == null) 
					{
                        runnable = tp.getNextRunnable();
                    }
                    if(runnable != null)
                        runnable.run();
                } 
				catch(InterruptedException e) 
				{
                    owner.getLog().error("worker threat got 'interrupt'ed.", e);
                }
                catch(Exception e) 
				{
                    owner.getLog().error("Error while executing the Runnable: ",e);
                } 
				finally 
				{
                    // Clearing runnable in every case makes the next pass fetch a fresh job
                    // instead of rerunning this one.
                    if(runOnce)
                        run = false;
                    runnable = null;
                }
            }
            owner.getLog().debug("WorkerThread is shutting down");
        }
    }
    
	private static Class gxsSimpleThreadPoolClass;
	/** Loads the class with the given name. */
    static Class loadClass(final String className) 
	{
        try 
		{
            return Class.forName(className);
        } catch(ClassNotFoundException e) 
		{
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
