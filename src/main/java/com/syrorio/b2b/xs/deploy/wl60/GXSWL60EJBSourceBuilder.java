package com.syrorio.b2b.xs.deploy.wl60;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.xs.deploy.wl.GXSWLEJBSourceBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

public class GXSWL60EJBSourceBuilder 
	extends GXSWLEJBSourceBuilder 
{
	/**
	 * File object representing a project jar file.
	 */
	protected File mProjectJar = null;
	
	/**
	 * Sets a project JAR file if the EJB project is being exported as part
	 * of a Business Archive. 
	 */
	public void setProjectJar( File aProjectJar )
	{
		mProjectJar = aProjectJar;
	}

    /**
     * Creates the deployment JAR.  The name of the jar is the name of
     * the EJB jar prefixed with the resource type and a '-'.
     * @throws GNVException - If there are errors in the creation process.
     */
    protected void createEJBDeployJar(  ) throws GNVException
    {
        String fullPath = this.getOutputPath( );
        StringBuffer jarName = new StringBuffer( fullPath ); 

        // Example: output path "/out" or "/out/", JAR "/work/beans.jar" and resource type
        // "EJB-Res" give "/out/EJB-Res-beans.jar".
        if( !fullPath.endsWith( System.getProperty( "file.separator" ) ) )
        {
            jarName.append( System.getProperty( "file.separator" ) );
        }

        File jarFile = new File( this.getJarFilename( ) );
        jarName
            .append( this.getResourceType(  ) )
            .append( '-' )
            .append( jarFile.getName( ) );
            
        JarOutputStream jos = null;

		try
        {		
            // Entries are written in this order: EJB classes, descriptors, then the project JAR
            // contents when one is set.
            jos = new JarOutputStream( new FileOutputStream( jarName.toString( ) ) );

            // Add in the EJB classes
            this.addEJBClasses( jos );

            // Add in the EJB Deployment Descriptors
            this.addEJBDescriptor( jos );

            // add extra classes if needed
            if( mProjectJar != null )
            {
            	this.addProjectContentsToArchive( jos );
            }
        }
        catch( Exception ex )
        {
            // Any failure while writing is reported as rt006001.
            throw new GNVException( "rt006001", ex );
        }
		finally
		{
			// Make sure that the stream is closed.
			if( jos != null )
			{
        		// Close failures are ignored so they do not replace an exception already being
        		// thrown.
        		try{ jos.close( ); } catch( Exception e ) { }	
			}	
        }
    }

    /**
     * Adds the contents of the project jar to the deployment JAR
     * @param aJarOut - The output stream representing all classes.
     */
    protected void addProjectContentsToArchive( JarOutputStream aJarOut ) 
    	throws GNVException
    {
        JarEntry lEntry = null;
        JarEntry lNewEntry = null;

        // A missing project JAR or a read error ends the copy with an exception, and entries
        // already written stay in the archive.
        try
        {
            // JarInputStream reads a leading META-INF/MANIFEST.MF itself, so that manifest is not
            // among the copied entries.
            JarInputStream lJarIn = new JarInputStream( new FileInputStream( mProjectJar ) );

            // Creates new Jar Entry for each one in original and adds to archive.
            while( ( lEntry = lJarIn.getNextJarEntry( ) ) != null )
            {
                // A fresh entry keeps only the name. Sizes and CRC are computed again as the entry
                // is written.
                lNewEntry = new JarEntry( lEntry.getName(  ) );

                // Copy file to new jar and add to existing jar archive.
                this.addItem( lJarIn, aJarOut, lNewEntry );

                lJarIn.closeEntry( );
                aJarOut.closeEntry( );
            }
            aJarOut.flush(  );
            lJarIn.close(  );
        }
        catch( FileNotFoundException f ) 
        { throw new GNVException( "rt006001", f ); }
        catch( IOException e )
        { throw new GNVException( "rt006001", e ); }
    }
}
