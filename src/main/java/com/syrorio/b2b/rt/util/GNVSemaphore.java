package com.syrorio.b2b.rt.util;

import com.syrorio.b2b.rt.GNVException;

/**
 * Counting semaphore; the count never goes below zero, or GNVException is thrown.
 */
public class GNVSemaphore 
{
	
	public GNVSemaphore() throws GNVException
	{
		this( 0 );		
	}
	
	public GNVSemaphore( int myCounter ) throws GNVException
	{
		this.miCounter = myCounter;
		this.invariant();		
	}
	
	public synchronized void release() throws GNVException
	{		
		this.invariant();
		
		// Waiters may remain while the counter is positive, so one is woken on every release.
		this.notify();         
		this.miCounter++;
	}
	
	public synchronized void acquire() throws GNVException
	{
		try 
		{
			// Waits until the counter is positive, so it never goes below zero.
			while ( this.miCounter == 0 ) 
			{
				this.wait();
			}
			
			this.miCounter-- ;
			
			this.invariant();
		} 
		catch ( java.lang.InterruptedException exp ) 
		{
			throw new GNVException( "rt009801", exp );
		}
   }
	
	public synchronized void acquire( long timeOutFor ) throws GNVException
	{
		try 
		{
			if( this.miCounter == 0 ) 
			{
				this.wait( timeOutFor );
			}
  
			// After a timeout with nothing released, no permit is taken and the caller is told so
			// by the exception.
			if ( this.miCounter == 0 ) 
			{
				throw new GNVException( "rt009803" );
			}
			
			this.miCounter-- ;
			
			this.invariant();
			
		} 
		catch ( java.lang.InterruptedException exp ) 
		{
			throw new GNVException( "rt009801", exp );
		}
	}
	
	private void invariant() throws GNVException
	{
		if( this.miCounter < 0 )
		{
			throw new GNVException( "rt009802" );
		}
	}
	
	
	private int miCounter;	
}
