package com.syrorio.b2b.rt.deploy;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVStringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GNVDeployTemplateFactory
{
	public static final String 	TEMPLATE_TYPE_SERVLET = "Servlet";
	public static final String 	TEMPLATE_TYPE_EJB = "EJB";
	public static final String 	TEMPLATE_TYPE_EJB_RESBEAN = "EJB-Res";
	public static final String 	TEMPLATE_TYPE_EJB_SERVLET = "EJB-Servlet";
	public static final String 	TEMPLATE_TYPE_SYSTEM = "System";
	public static final String 	TEMPLATE_TYPE_SERVER = "Server";
	public static final String 	TEMPLATE_TYPE_PORTAL = "ePortal";
	public static final String 	TEMPLATE_TYPE_PROJECT_VARS = "Variables";
	public static final String  TEMPLATE_TYPE_SOAP_SERVLET = "SoapServlet";
	public static final String  TEMPLATE_TYPE_RESOURCE = "Resource";
	
	private static GNVResourceBundle msResource = 
			GNVResourceBundle.getBundle("com.syrorio.b2b.rt.deploy.GNVS3DeployTemplate");

	public static synchronized void setBundle(String asBundleName)
	{
		// Reloads only when the name differs, so repeated calls with the same bundle keep the
		// loaded one.
		if (msResource == null || msResource.getName().equals(asBundleName) == false)
			msResource = GNVResourceBundle.getBundle(asBundleName);	
	}
	
	public static synchronized String getBundleName()
	{
		return msResource != null ? msResource.getName() : null;	
	}
		
	/**
	 * TEMPLATE_TYPE_PROJECT_VARS is not in this list, so every lookup taking a type rejects it.
	 */
	public static boolean isValidType(String templateType) 
	{
		boolean retInd = false;

		if ((GNVDeployTemplateFactory.TEMPLATE_TYPE_SERVLET.equals(templateType)) ||
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_EJB.equals(templateType)) || 
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_EJB_RESBEAN.equals(templateType)) ||
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_SYSTEM.equals(templateType)) ||
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_EJB_SERVLET.equals(templateType)) ||
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_SOAP_SERVLET.equals(templateType)) ||
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_PORTAL.equals(templateType)) ||
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_RESOURCE.equals(templateType)) || 
			(GNVDeployTemplateFactory.TEMPLATE_TYPE_SERVER.equals(templateType)) ){
			retInd = true;
		}
			
		return retInd;
	}

	/**
	 * Makes the incoming string a valid Java identifier.  The rules on valid 
	 * start characters, as well as valid part characters, are enforced.  The
	 * behavior of this method is to accept all valid Java identifier characters
	 * and exchange the invalid characters for the underscore character.  When
	 * the first character is not a valid start character an underscore is
	 * prepended and that character is checked again as an identifier part; if
	 * it is not a valid part either, the prepended underscore stands for it.
	 * However it should be noted that any underscores 
	 * referenced in the resulting valid identifier might be the result of 
	 * substituting an invalid character for the underscore.
	 * 
	 * @param in @see java.lang.String the string we want to make a valid 
	 * identifier
	 * @return @see java.lang.String
	 */
	public static String makeValidIdentifier(String in)
	{
		StringBuffer retIdent = new StringBuffer();

		if (in == null || in.length() == 0) {
			return retIdent.toString();
		}

		char lIdent [] = in.toCharArray();
		char c;
		boolean isFirstChar = true;

		for (int i = 0; i < lIdent.length; i++) {
			if (isFirstChar && Character.isJavaIdentifierStart(lIdent[i])) {
				c = lIdent[i];
			} else if (isFirstChar == false && Character.isJavaIdentifierPart(lIdent[i])) {
				c = lIdent[i];
			} else {
				c = '_';
			}

			// Keep c if it is the original char, or an underscore replacing an invalid
			// char, except when the first char is being checked again as a part char
			if (c == lIdent[i] || (c == '_' && (i != 0 || isFirstChar) )) {
				retIdent.append(c);
			}

			// If our first char was not a valid start char, an underscore has been
			// prepended; step back so the same char is checked again as a part char.
			if (isFirstChar == true && c != lIdent[i] && c == '_' && i == 0) {
				// Runs only on the first pass, and isFirstChar is cleared below, so the loop
				// cannot repeat forever.
				i--;
			}
		
			if (isFirstChar == true) {
				isFirstChar = false;
			}
		}

		return retIdent.toString();
	}

	/**
	 * Makes the incoming string a valid JAVA package name by ensuring that each 
	 * nested namespace is a valid Java identifier, as formed by
	 * makeValidIdentifier.  Empty nested namespaces are skipped.
	 * 
	 * @param in @see java.lang.String
	 * @return @see java.lang.String
	 */
	public static String makeValidPackageName(String in)
	{
		StringBuffer retIdent = new StringBuffer();

		if (in == null || in.length() == 0) {
			return retIdent.toString();
		}

		// For each nested namespace in name, make it a valid Java identifier.
		int pos = 0;
		int i = 0;

		// pos <= length lets the text after the last dot be processed once; that branch sets i to
		// the length, making pos exceed it and ending the loop.
		while ((i = in.indexOf(".", pos)) != -1 || pos <= in.length()) {
			// Example: "com..9x.a-b" gives "com._9x.a_b"; the empty part between the dots is
			// dropped.
			String pkgPart = null;

			if (i == -1) {
				pkgPart = makeValidIdentifier(in.substring(pos));
				i = in.length();
			} else {
				pkgPart = makeValidIdentifier(in.substring(pos, i));
			}

			if (pkgPart.length() > 0) {
				if (retIdent.length() == 0) {
					retIdent.append(pkgPart);
				} else {
					retIdent.append(".");
					retIdent.append(pkgPart);
				}
			}
			pos = i + 1; // increment to the next occurence after the dot char
		}

		return retIdent.toString();
	}

	public static Hashtable getTemplates(String templateType) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getTemplates()"});
		} 
		// get template names for specified type
		Vector v = null;

		try {
			v = getTemplateNames(templateType);
		} catch (GNVException gnvEx) {
			throw new GNVException("rt005502", gnvEx);
		}

		Enumeration names = v.elements();
		Hashtable h = new Hashtable();

		GNVDeployTemplate t = null;
		Hashtable params = null;
		String tName = null;
		String src = null;
		String lParamKey = null;

		while (names.hasMoreElements()) {
			tName = (String) names.nextElement();
			params = getParameters(templateType, tName);
			src = getSource(templateType, tName);

			t = new GNVDeployTemplate(tName, src);
			t.addParams(params);
			// Clearing the table after addParams leaves the template's entries intact, because
			// they are held in the template's own table.
			params.clear();

			// Keyed by getType, which holds the template name passed as the constructor's first
			// argument, so names that repeat within a type overwrite each other.
			h.put(t.getType(), t);
		}
		v.removeAllElements();

		return h;
	}
	
	public static GNVDeployTemplate getTemplate(String templateType, String templateName) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getTemplate()"});
		} 

		// get template names for specified type
		Vector v = null;

		try {
			v = getTemplateNames(templateType);
		} catch (GNVException gnvEx) {
			throw new GNVException("rt005502", gnvEx);
		}	

		// Checked against the names listed for the type, so an unlisted name throws even if keys
		// for it exist in the bundle.
		if (!v.contains(templateName)) {
			throw new GNVException ("rt005504", new Object [] {templateType});	
		}

		Hashtable params = null;
		String tName = null;
		String src = null;
		
		tName = templateName;
		params = getParameters(templateType, tName);
		src = getSource(templateType, tName);
			
		GNVDeployTemplate t = new GNVDeployTemplate(tName, src);
		t.addParams(params);
		params.clear();

		return t;	
	}
	
	public static String getName(String templateType, String templateName) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getName()"});
		} 
		String s = null;
		StringBuffer lTemplateKey = new StringBuffer(templateType).append(".").append(templateName).append(".name");
		if (msResource.hasKey(lTemplateKey.toString())) {
			s = msResource.getString(lTemplateKey.toString());
		}
		return s;	
	}
	
	public static String getTemplateDisplayName(String templateType, String templateName)
	{
		String s = null;
		if (isValidType(templateType) == false) {
			return s;
		} 
		StringBuffer lTemplateKey = new StringBuffer(templateType).append(".").append(templateName).append(".display");
		if (msResource.hasKey(lTemplateKey.toString())) {
			s = msResource.getString(lTemplateKey.toString());
		}
		return s;	
	}
		
	public static Vector getValues(String templateType, String templateName) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getValues()"});
		} 

		Vector v = new Vector();
		StringBuffer lTemplateKey = new StringBuffer(templateType).append(".").append(templateName).append(".");
		int lIndex = 0;

		// Reads keys "<type>.<name>.0", ".1" and so on, stopping at the first missing index, so a
		// gap hides every later entry.
		while (msResource.hasKey(lTemplateKey.toString() + String.valueOf(lIndex))) {
			String lVal = msResource.getString(lTemplateKey.toString() + String.valueOf(lIndex));
			v.addElement(lVal);
			lIndex++;
		}

		return v; 
	}
	
	public static Vector getTemplateNames(String templateType) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getTemplateNames()"});
		} 

		Vector v = new Vector();
		String lTemplateKey = new StringBuffer("Template.").append(templateType).append(".").toString();
		int lKeyIndx = 0;

		// Keys are "Template.<type>.0", ".1" and so on; the names keep that order.
		while (msResource.hasKey(lTemplateKey + String.valueOf(lKeyIndx))) {
			String lTemplateVal = msResource.getString(lTemplateKey + String.valueOf(lKeyIndx));
			v.addElement(lTemplateVal);
			lKeyIndx++;
		}

		return v; 
	}

	public static Hashtable getParameters(String templateType, String template)
		throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getParameters()"});
		} 

		Hashtable h = new Hashtable();
		String lTmplParamKey = new StringBuffer(templateType)
			   .append(".").append(template).append(".param.").toString();
		int lKeyIndx = 0;

		while (msResource.hasKey(lTmplParamKey + String.valueOf(lKeyIndx))) {
			String lParamVal = msResource.getString(lTmplParamKey +
					   		   String.valueOf(lKeyIndx));
			// Each entry names a parameter defined under "Template.parameter.<entry>."; an entry
			// lacking name or marker is skipped.
			GNVDeployParameter p = getParameter(lParamVal);

			if (p != null) {
				// Keyed by the parameter's name, so two entries with the same name keep only the
				// last.
				h.put(p.getName(), p);
			}
			lKeyIndx++;
		}

		return h;
	}

	public static GNVDeployParameter getParameter(String paramName)
	{
		GNVDeployParameter p = null;
		String lTmplParamKey = new StringBuffer("Template.parameter.")
			   .append(paramName).append(".").toString();
		
		if (msResource.hasKey(lTmplParamKey + "name") &&
			msResource.hasKey(lTmplParamKey + "marker")) {

			String name = msResource.getString(lTmplParamKey + "name");
			String marker = msResource.getString(lTmplParamKey + "marker");

			p = new GNVDeployParameter(name, marker, "");
		}

		return p;
	}

	public static String getSource(String templateType, String template) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getSource()"});
		} 

		StringBuffer sb = new StringBuffer();
		String lTmplSrcKey = new StringBuffer(templateType)
				.append(".").append(template).append(".source.").toString();
		int lKeyIndx = 0;

		while (msResource.hasKey(lTmplSrcKey + String.valueOf(lKeyIndx))) {
			String lSrcLne =  msResource.getString(lTmplSrcKey +
				   String.valueOf(lKeyIndx));

			// Each line ends with CRLF, whatever the platform.
			sb.append(lSrcLne + "\r\n");
			lKeyIndx++;
		}

		return sb.toString();
	}

	public static IGNVSourceBuilder createSourceBuilder(String templateType) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "createSourceBuilder()"});
		} 

		IGNVSourceBuilder sb = null;
		
		Class cl = null;
		String className = null;
		try {
			className = getSourceBuilderClassName(templateType);
			// The class must be public with a no-argument constructor and implement
			// IGNVSourceBuilder; a missing bundle key gives a null name, which fails here and is
			// reported as rt005503.
			cl = Class.forName(className);
			sb = (IGNVSourceBuilder) cl.newInstance();
		} catch (ClassNotFoundException clEx) {
			throw new GNVException("rt005503", new Object [] {className}, clEx);
		} catch (Exception clEx) {
			throw new GNVException("rt005503", new Object [] {className}, clEx);
		}
		return sb;
	}

	public static String getSourceBuilderClassName(String templateType) throws GNVException
	{
		if (isValidType(templateType) == false) {
			throw new GNVException("rt005501", new Object [] {templateType, "getSourceBuilderClassName()"});
		} 

		String tmplSrcClName = new StringBuffer("System.type.").append(templateType).append(".sb").toString();
		String className = null;

		if (msResource.hasKey(tmplSrcClName)) {
			className = msResource.getString(tmplSrcClName);
		}

		return className;	
	}

  	/**
     * replaces the occurence of each marker in the template source 
     * with its corresponding parameter value.
     *
     * @param template com.syrorio.b2b.rt.deploy.GNVDeployTemplate
     * @return String
     */
    public static String resolveMarkers(GNVDeployTemplate template)
    {
		Enumeration params = null;
    	StringBuffer src = new StringBuffer();

    	if (template != null) {
			src.append(template.getSource());
			params = template.listParams();
			GNVDeployParameter p = null;
			String tVal = null;

			while (params.hasMoreElements()) {
				p = (GNVDeployParameter) params.nextElement();
				tVal = (p.getValue() != null ? p.getValue() : "");
				src =
		  			GNVStringUtil.replaceText(src, p.getMarker(), tVal);
			}
      	}

      	return src.toString();
    }
	
}
