/*
 * Generates deployment output for a set of servlet templates: build stores the output path, jar
 * name and templates, writes a Java source per template, then an XML descriptor for each template
 * with a URL alias, then one build descriptor. Each generator loads a "Servlet" template from the
 * factory and reuses a single GNVDeployTemplate, setting its parameters before every
 * resolveMarkers call so the text holds only the current template's values. getBatchContents
 * returns its text instead of writing it, and it reads the same stored templates through
 * getTemplates.
 */
package com.syrorio.b2b.rt.deploy.sssw;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy.GNVBaseSourceBuilder;
import com.syrorio.b2b.rt.deploy.GNVDeployParameter;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplateFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class GNVS3ServletSourceBuilder extends GNVBaseSourceBuilder
{
	/**
	 * The setters run first because createSourceFiles and both descriptor methods read the output
	 * path, jar name and templates back through the base-class getters.
	 */
	public void build( String asOutputPath,
					   String asJarFilename,
					   Hashtable aSetOfClasses )
		 throws GNVException
		{
		setOutputPath( asOutputPath );
		setJarFilename( asJarFilename );
		setTemplates( aSetOfClasses );
		createSourceFiles( "Class name", ".java" );
		createServletDescriptors();
		createBuildDescriptor();
		return;
		}

	private void createServletDescriptors()
		 throws GNVException
		{
		// A GNVException from lookup, resolution or output is rewrapped with code rt005901, so
		// callers see one code for the whole descriptor pass.
		try
			{
			/**
			 * Use specialized source builder
			 * substitute
			 * url alias
			 * jar file name
			 */
			String						bldSrc				= GNVDeployTemplateFactory.getSource( "Servlet", "Descriptor" );
			Hashtable					params				= GNVDeployTemplateFactory.getParameters( "Servlet", "Descriptor" );
			GNVDeployTemplate			bldDesc 			= new GNVDeployTemplate( "ServletDescriptor", bldSrc );

			bldDesc.addParams( params );

			// Hashtable enumeration order is unspecified, so the order in which templates are
			// processed can vary between runs.
			Enumeration 				templates			= getTemplates().elements();

			while( templates.hasMoreElements() )
				{
				GNVDeployTemplate tp	= (GNVDeployTemplate)templates.nextElement();

				// Use url alias as a flag if this servlet should be deployed
				String	urlAlias		= tp.getParamValue( "URL Alias" );

				if( urlAlias != null )
					{
					// servlet descriptor(s)
					GNVDeployParameter lP;
					// bldDesc is shared across iterations, so both parameters are set again for
					// each servlet and none carries over from the previous one.
					lP = bldDesc.getParam( "URL Alias" );
					lP.setValue( urlAlias );
					lP = bldDesc.getParam( "xCommerce Deployment Jar" );
					// Only the last path element of the jar goes into the descriptor, so
					// "/out/lib/app.jar" becomes "app.jar".
					File f = new File( getJarFilename() );
					lP.setValue( f.getName() );

					// create the servlet descriptor
					String fileName	= tp.getParamValue( "Class name" ) + ".xml";
					String	src	= resolveMarkers( bldDesc );
					outputSource( src, fileName, true );
					}
				}
			}
		catch( GNVException gnvEx )
			{
			throw new GNVException("rt005901", gnvEx );
			}
		return;
		}

	private void createBuildDescriptor()
		 throws GNVException
		{
		/**
		 * Use specialized source builder
		 */
		StringBuffer				bldSrcBuff  			= new StringBuffer();
		String						preBldSrc				= GNVDeployTemplateFactory.getSource( "Servlet", "BuildDescriptor.pre" );
		String						postBldSrc				= GNVDeployTemplateFactory.getSource( "Servlet", "BuildDescriptor.post" );
		String						bldSrc					= GNVDeployTemplateFactory.getSource( "Servlet", "BuildDescriptor" );
		Hashtable					params					= GNVDeployTemplateFactory.getParameters( "Servlet", "BuildDescriptor" );
		GNVDeployTemplate			bldDesc 				= new GNVDeployTemplate( "BuildDescriptor", bldSrc );
		bldDesc.addParams( params );

		// The result is the pre text, then one resolved entry per template with both names, then
		// the post text; with no such template only pre and post are written.
		bldSrcBuff.append(preBldSrc);

		Enumeration 				templates				= getTemplates().elements();

		while( templates.hasMoreElements() )
			{
			GNVDeployTemplate tp	= (GNVDeployTemplate)templates.nextElement();
			String	s3Class			= tp.getParamValue( "Class name" );
			String	s3Package		= tp.getParamValue( "Package name" );

			if( s3Class != null 
			&&  s3Package != null )
				{
				// build descriptor entry
				GNVDeployParameter lP;
				lP = bldDesc.getParam( "SilverStream Class name" );
				// Turns the dotted package into a path prefix, so "a.b.c" with class "Foo" gives
				// "a/b/c/Foo", and an empty package gives just "Foo".
				s3Package = s3Package.replace('.', '/');
				if( s3Package.length() > 0 
				&& !s3Package.endsWith("/") )
					{
					s3Package += "/";
					}
				lP.setValue( s3Package + s3Class );

				// create the build descriptor entry
				String	src	= resolveMarkers( bldDesc );
				bldSrcBuff.append(src);
				}
			}

		bldSrcBuff.append(postBldSrc);

		outputSource( bldSrcBuff.toString(), "BuildServlets.xml", true );
		return;
		}

	/**
	 * Same pre, entries, post layout as the build descriptor, but any template with a class name
	 * qualifies, since the package is not read.
	 */
	public String getBatchContents()
		 throws GNVException
		{
		StringBuffer				bldSrcBuff  			= new StringBuffer();
		String						preBldSrc				= GNVDeployTemplateFactory.getSource( "Servlet", "ImportServlets.pre" );
		String						postBldSrc				= GNVDeployTemplateFactory.getSource( "Servlet", "ImportServlets.post" );
		String						bldSrc					= GNVDeployTemplateFactory.getSource( "Servlet", "ImportServlets" );
		Hashtable					params					= GNVDeployTemplateFactory.getParameters( "Servlet", "ImportServlets" );
		GNVDeployTemplate			bldDesc 				= new GNVDeployTemplate( "BatchFile", bldSrc );
		bldDesc.addParams( params );

		String						tSrc					= null;
		bldSrcBuff.append(preBldSrc);
		Enumeration 				templates				= getTemplates().elements();

		while( templates.hasMoreElements() )
			{
			GNVDeployTemplate tp	= (GNVDeployTemplate)templates.nextElement();

			String	s3Class			= tp.getParamValue( "Class name" );

			if( s3Class != null )
				{
				// batch file entry
				GNVDeployParameter lP;
				lP = bldDesc.getParam( "Class name" );
				lP.setValue( s3Class );
				tSrc = resolveMarkers( bldDesc );
				bldSrcBuff.append( tSrc );
				}
			}

		bldSrcBuff.append(postBldSrc);

		String	fullSrc	= bldSrcBuff.toString();
		return fullSrc;
		}
}
