/*
 * An Ant task that turns each nested child element into a deployable and feeds the deployables to
 * a handler group. In init() the task resolves that group from the server.type and staging.dir
 * project properties. Ant then calls createDynamicElement for each child element; the element
 * name, capitalized, is passed to the J2EE deployable factory and the result is queued in
 * mTriggers. execute() hands each queued deployable to the group, either on its own or in one
 * batch per class, and then saves the group. Ant calls init() before it configures children or
 * runs execute, and both later steps rely on mGroup.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.ant;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup;
import com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroupFactory;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.factory.GNVJ2EEDeployableFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DynamicConfigurator;
import org.apache.tools.ant.Task;

/**
 * A task that accepts a number of child elements representing IGNVDeployables and
 * creates instances of each deployable type to add themselves to the
 * archive being generated.
 * 
 * @see IGNVDeployable
 * 
 */
public class GNVAntDeployablesTask extends Task implements DynamicConfigurator
{
	/**
	 * Set in init(); every deployable is passed to it, and it is saved at the end of execute().
	 */
	private GNVArchiveHandlerGroup	mGroup;
	/**
	 * Deployables in the order their child elements appear in the build file; execute() walks this
	 * list once per deployable and again once per class to collect batches.
	 */
	private ArrayList					mTriggers = new ArrayList();

	public void init()
	{
	    try
	    {
	        // If staging.dir is unset, new File(null) throws NullPointerException, which the catch
	        // below rethrows as a BuildException.
	        mGroup = GNVArchiveHandlerGroupFactory.getDefaultFactory().getHandlerGroupForServer( getServerType(), getStagingDir(), getProject() );
	        if( mGroup == null )
	        	throw new BuildException( "Invalid server!");
		}
		catch( Exception e )
		{
		    e.printStackTrace();
		    throw new BuildException( e );
		}
	}
	
    /**
     * These helpers read Ant project properties; the String getters return null for an undefined
     * property, while the File getters throw NullPointerException because they pass that null to
     * File.
     */
    protected String getServerType() 
    {
        return getProject().getProperty( "server.type" );
    }
    
    protected String getArchiveName() 
    {
        return getProject().getProperty( "archive" );
    }
    
    protected File getProjectDir() 
    {
        return new File( getProject().getProperty( "project.dir" ) );
    }

    protected File getStagingDir() 
    {
        return new File( getProject().getProperty( "staging.dir" ) );
    }
 
    protected File getBaseDir() 
    {
        return getProject().getBaseDir();
    }
 
    protected String getContext() 
    {
        return getProject().getProperty( "context" );
    }
 
    protected Hashtable getProperties() 
    {
        return getProject().getUserProperties();
    }
 

	/**
	 * Ant calls this for each nested element it does not recognise. For example, an element named
	 * myDeployable asks the factory for MyDeployable.
	 */
	public Object createDynamicElement( String name ) throws BuildException
	{
		IGNVDeployable d = null;
		
		if( name != null )
		{
		    // The element name, capitalized, names the deployable to create.
            String temp = name.substring(0,1).toUpperCase() + name.substring(1);
	        try
	        {
	            d = GNVJ2EEDeployableFactory.getDefaultFactory().createDeployableForName( temp );
	            // The deployable is queued before Ant configures it from the element's nested
	            // content, so execute() sees it fully configured.
	            mTriggers.add( d );
	        }
	        catch( Exception e )
	        {
	            e.printStackTrace();
	            throw new BuildException( "Error creating deployable: " + name, e );
	        }
		}
		
		// For a null name the method returns null and queues nothing.
		return d;
	}

	/**
	 * Attributes on the task element are accepted and discarded, so no attribute causes an error.
	 */
	public void setDynamicAttribute( String name, String value )
	{
		// Attributes are ignored.
	}
	
	/**
	 * For example, take [A1, B1, A2], where A1 and A2 share a class that cannot create separate
	 * entries and B1 can. A1 is sent as processDeployable(A1, [A1, A2]), B1 is sent alone, and A2
	 * is skipped because its class is already in holdArray.
	 */
	public void execute()
	{
		try
		{
			Class        cls;
			IGNVDeployable        acted;
			IGNVDeployable        holdArray[];
			Iterator     iter = mTriggers.iterator();
			// holdArray keeps one representative for each class already sent as a batch; it gets
			// at most one slot per deployable, so its size cannot be exceeded.
			holdArray = new IGNVDeployable[ mTriggers.size() ];
			int          pos = 0;
			boolean      found;
			IGNVDeployable        tester;
			Iterator     iter2;
			IGNVDeployable        tosend[];
			IGNVDeployable        copy[];
			
			while( iter.hasNext() )
			{
				found = false;
				acted = (IGNVDeployable) iter.next();
				
				// A deployable that can create separate entries goes straight to the group and is
				// never recorded in holdArray.
				if( acted.canCreateSeparateEntries() )
				{
			        mGroup.processDeployable( acted );
				}
				else
				{
					for( int i = 0; i < holdArray.length; i++ )
					{
						if( holdArray[i] != null )
						{
							cls = holdArray[i].getClass();
							// Classes are compared by fully qualified name, so two classes with
							// the same name from different loaders count as one class.
							if( cls.getName().equals( acted.getClass().getName() )  )
							{
								found = true;
								break;
							}
						}
					}
					
					if( !found )
					{
						// first deployable of its class: collect all instances of that class
						holdArray[ pos++ ] = acted;
						// The second pass collects every deployable of the same class in list
						// order, including acted, and grows the array by one slot each time.
						iter2 = mTriggers.iterator();
						tosend = null;
						while( iter2.hasNext() )
						{
							tester = (IGNVDeployable) iter2.next();
							if( tester.getClass().getName().equals( acted.getClass().getName() ) )
							{
								if( tosend == null )
								{
									tosend = new IGNVDeployable[1];
									tosend[0] = tester;
								}
								else
								{
									copy = new IGNVDeployable[tosend.length + 1];
									
									System.arraycopy( tosend, 0, copy, 0, tosend.length );
									copy[tosend.length] = tester;
									tosend = copy;
								}
							}
						}

                        // The group receives this batch once for each class.
                        mGroup.processDeployable( acted, tosend );
					}
				}
			}
			// The group is saved only after every deployable is processed. A GNVException from any
			// step skips the save and becomes a BuildException; unchecked exceptions pass through
			// unchanged.
			mGroup.save();
		}
		catch( GNVException e )
		{
			throw new BuildException( e );
		}
	}
}
