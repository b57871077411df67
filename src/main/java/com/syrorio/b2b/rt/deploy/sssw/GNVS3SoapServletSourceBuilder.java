/*
 * Produces the SOAP servlet variant of the deployment output, following the same steps as the
 * plain servlet builder but with "SoapServlet" factory templates and its own build descriptor file
 * name. build records the output path, jar and templates, then emits Java sources, per-servlet XML
 * descriptors and a single build descriptor in that order. Each generator fills one reusable
 * GNVDeployTemplate per pass, overwriting its parameters for each template before resolving it.
 * getBatchContents assembles import text from the same stored templates and hands it back to the
 * caller.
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

public class GNVS3SoapServletSourceBuilder extends GNVBaseSourceBuilder
{
	/**
	 * The output path, jar name and templates must be stored before the generators run, because
	 * the generators read them back through getters.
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

	/**
	 * Use specialized source builder
	 * substitute
	 * url alias
	 * jar file name
	 */
	private void createServletDescriptors()
		 throws GNVException
		{
		// Failures from any step in the loop surface as a GNVException with code rt005901 wrapping
		// the original.
		try
			{
			String						bldSrc				= GNVDeployTemplateFactory.getSource( "SoapServlet", "Descriptor" );
			Hashtable					params				= GNVDeployTemplateFactory.getParameters( "SoapServlet", "Descriptor" );
			GNVDeployTemplate			bldDesc 			= new GNVDeployTemplate( "SoapServletDescriptor", bldSrc );

			bldDesc.addParams( params );

			Enumeration 				templates			= getTemplates().elements();

			while( templates.hasMoreElements() )
				{
				GNVDeployTemplate tp	= (GNVDeployTemplate)templates.nextElement();

				// Use url alias as a flag if this servlet should be deployed
				String	urlAlias		= tp.getParamValue( "URL Alias" );

				// A template with no URL Alias produces no descriptor file, although
				// createSourceFiles still wrote its Java source.
				if( urlAlias != null )
					{
					// servlet descriptor(s)
					GNVDeployParameter lP;
					lP = bldDesc.getParam( "URL Alias" );
					lP.setValue( urlAlias );
					lP = bldDesc.getParam( "xCommerce Deployment Jar" );
					// new File(...).getName() keeps only the final path element, so
					// "build/soap.jar" yields "soap.jar".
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
		String						preBldSrc				= GNVDeployTemplateFactory.getSource( "SoapServlet", "BuildDescriptor.pre" );
		String						postBldSrc				= GNVDeployTemplateFactory.getSource( "SoapServlet", "BuildDescriptor.post" );
		String						bldSrc					= GNVDeployTemplateFactory.getSource( "SoapServlet", "BuildDescriptor" );
		Hashtable					params					= GNVDeployTemplateFactory.getParameters( "SoapServlet", "BuildDescriptor" );
		GNVDeployTemplate			bldDesc 				= new GNVDeployTemplate( "BuildDescriptor", bldSrc );
		bldDesc.addParams( params );

		// Entries are framed by the fixed pre and post texts; if no template has both a class and
		// a package, the file holds only those two parts.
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
				// Converts the package to a slash path with one trailing slash, so "x.y" and "Svc"
				// give "x/y/Svc", while an empty package leaves just "Svc".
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

		// Unlike the servlet descriptors, this method does not rewrap exceptions, so they reach
		// build's caller as thrown.
		outputSource( bldSrcBuff.toString(), "BuildSoapServlets.xml", true );
		return;
		}

	public String getBatchContents()
		 throws GNVException
		{
		StringBuffer				bldSrcBuff  			= new StringBuffer();
		String						preBldSrc				= GNVDeployTemplateFactory.getSource( "SoapServlet", "ImportServlets.pre" );
		String						postBldSrc				= GNVDeployTemplateFactory.getSource( "SoapServlet", "ImportServlets.post" );
		String						bldSrc					= GNVDeployTemplateFactory.getSource( "SoapServlet", "ImportServlets" );
		Hashtable					params					= GNVDeployTemplateFactory.getParameters( "SoapServlet", "ImportServlets" );
		GNVDeployTemplate			bldDesc 				= new GNVDeployTemplate( "SoapBatchFile", bldSrc );
		bldDesc.addParams( params );

		String						tSrc					= null;
		bldSrcBuff.append(preBldSrc);
		Enumeration 				templates				= getTemplates().elements();

		while( templates.hasMoreElements() )
			{
			GNVDeployTemplate tp	= (GNVDeployTemplate)templates.nextElement();

			String	s3Class			= tp.getParamValue( "Class name" );

			// Only the class name is required for a batch entry, so templates without a package
			// still get a line.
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
