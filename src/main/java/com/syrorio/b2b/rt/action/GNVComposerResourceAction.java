/*
 * Reads a resource of a given type by name through the component's object factory and hands it,
 * with the target script, to GNVReadFileAction.readResourceIntoTarget. The language option chooses
 * which names are tried: only the plain name, or names with locale suffixes taken from the JVM
 * default locale or the session user's locale, most specific first. The target is either a general
 * script expression or an XPath inside a named context document, held in msExpr, msContext and
 * miExprType, and the "Target" accessors simply forward to those. State round-trips through
 * readFromDOM, writeObjectToDOM and the copy constructor that clone uses.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoXMLDocument;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Locale;

import org.w3c.dom.Element;

/**********************************************************************

GNVComposerResourceAction

represents an action that reads a composer resource

***********************************************************************/
public class GNVComposerResourceAction extends GNVDefaultAction
{
   protected String  msResourceType = "";
   protected String  msResourceName = "";
   /**
    * For an XPath target this holds only the path after the context document name, for example
    * "a/b" from "$Out/a/b".
    */
   protected String  msExpr    = "";
   protected String  msContext = "";
   /**
    * 1 means msExpr is a general script expression; any other value makes getScript and
    * getTargetDescription treat it as an XPath relative to the document named by msContext.
    */
   protected int     miExprType = 0;
   public static final int NONE = 0;
   public static final int ENVIRONMENT = 1;
   public static final int SESSION = 2;
   /**
    * Holds NONE, ENVIRONMENT or SESSION; apply and getDescription treat any other value like NONE.
    */
   private int mLanguageOption = 0;

public GNVComposerResourceAction(String actionName, GNVActionComponent parent)
{
   super(actionName, parent);
}

public GNVComposerResourceAction(String lpName, GNVActionComponent ac, Element e)
{
   super(lpName, ac, e);
   // Runs after the superclass has read its own part of the element, so these fields are filled
   // from the XCOMPONENTRESOURCE subtree.
   readFromDOM(e);
}

/**
 * Copies the resource and target settings so a clone behaves the same as its source; clone relies
 * on this constructor.
 */
public GNVComposerResourceAction(GNVComposerResourceAction source)
{
   super(source.getActionTypeName(), source);
   setResourceType( source.getResourceType() );
   setResourceName( source.getResourceName() );
   setLanguageOptionCode( source.getLanguageOptionCode() );
   setTargetExprType( source.getTargetExprType() );
   setTargetContext( source.getTargetContext() );
   setTargetExpr( source.getTargetExpr() );
}


protected boolean readFromDOM(Element aNode)
{
   Element subChild = GNVBase.getSubElement(aNode, "XCOMPONENTRESOURCE");
   setResourceType(GNVBase.getSubElementString(subChild, "XRESOURCETYPE", null));
   setResourceName(GNVBase.getSubElementString(subChild, "XRESOURCENAME", null));
   // A missing or non-numeric LANGUAGEOPTION makes parseInt throw, and the catch below falls back
   // to NONE.
   String slangOption = GNVBase.getSubElementString(subChild, "LANGUAGEOPTION", null);
   try {
      setLanguageOptionCode(Integer.parseInt(slangOption));
   }
   catch (Exception e) {
      setLanguageOptionCode(NONE);
   }

   Element subSubChild = GNVBase.getSubElement(subChild, "XMAPTARGET");
   setTargetExprType(GNVBase.getSubElementInt(subSubChild, "XMAPTYPE"));
   setTargetContext(GNVBase.getSubElementString(subSubChild, "XMAPCONTEXT"));
   setTargetExpr(GNVBase.getSubElementString(subSubChild, "XMAPEXPR"));
   return true;
}

/**
 * Writes the same element layout that readFromDOM reads back, and returns the parent element that
 * was passed in rather than the new XCOMPONENTRESOURCE element.
 */
public Element writeObjectToDOM(Element parentElem)
{
    super.writeObjectToDOM(parentElem);

    Element targetElem = null;

    targetElem = GNVBase.createSubElement(parentElem, "XCOMPONENTRESOURCE");

    Element subChild = GNVBase.createSubElement(targetElem, "XRESOURCETYPE", getResourceType());

    subChild = GNVBase.createSubElement(targetElem, "XRESOURCENAME", getResourceName());
    subChild = GNVBase.createSubElement(targetElem, "LANGUAGEOPTION", Integer.toString(getLanguageOptionCode()));

    subChild = GNVBase.createSubElement(targetElem, "XMAPTARGET");
    GNVBase.createSubElement(subChild, "XMAPTYPE", Integer.toString(getTargetExprType()));
    GNVBase.createSubElement(subChild, "XMAPCONTEXT", getTargetContext());
    GNVBase.createSubElement(subChild, "XMAPEXPR", getTargetExpr());
    return parentElem;
}

/* (non-Javadoc)
 * @see com.syrorio.b2b.rt.IGNVAction#apply()
 */
public void apply() throws GNVException {
	//Create the xobject
	String[] resourceNames = new String[] {msResourceName};
	// With NONE the only candidate is the plain resource name; the other two options widen the
	// list with locale-suffixed names.
	if( getLanguageOptionCode() == ENVIRONMENT )
		resourceNames = getResourceNamesByLocale( msResourceName,  Locale.getDefault() );
	else
		if( getLanguageOptionCode() == SESSION )
		   resourceNames = getResourceNamesByLocale( msResourceName, getComponent().getGNVXObjectFactory().getFrameworkFactory().getSessionUserLocale() );

	GNVXObject fxo = null;
  // Walks the candidates from last to first so the most specific name wins; for "labels" with
  // en_US the order is labels_en_US, labels_en, labels. A null result or a failure moves on to the
  // next name, and only a failure on the plain name at index 0 is rethrown.
  for( int i = resourceNames.length - 1; i >= 0; i--)
	{
    try {
      fxo = getXObjectFactory().createXObjectByName( msResourceType, resourceNames[ i ] );
      if( fxo != null )
        break;
    }
    catch( GNVException lpe ) {
      // we only want to catch if we aren't at the end of the list so
      // we can retry another resource
      if( i == 0 )
        throw lpe;
    }
	}

	// getScript also makes sure an XPath target's context document exists and is registered as a
	// script object before the resource is read into it.
	GNVReadFileAction.readResourceIntoTarget( getComponent(), getScript(), fxo, false );
}

/**
 * Returns base, base_lang, base_lang_country, adding a country only when a language is present; a
 * null locale falls back to the JVM default. For "msgs" with fr_CA this gives
 * {"msgs","msgs_fr","msgs_fr_CA"}, and with an empty language just {"msgs"}.
 */
public static String[] getResourceNamesByLocale( String resourceName,  Locale locale )
{
  if( locale == null)
     locale = Locale.getDefault();

  String country = locale.getCountry();
  String lang = locale.getLanguage();
  int arraySize = 1;
  if( !GNVStringUtil.isEmpty( lang ) )
  {
    arraySize++;
    if( !GNVStringUtil.isEmpty( country ))
      arraySize++;
  }
  String[] resourceNames = new String[ arraySize ];
  resourceNames[ 0 ] = resourceName;
  if( arraySize > 1 )
	  resourceNames[ 1 ] = resourceName + '_' + lang;
  if( arraySize > 2 )
	  resourceNames[ 2 ] = resourceNames[ 1 ] + '_' + country;

  return resourceNames;
}

public String getDescription()
{
   // Stays empty for NONE, so the message gets no locale text in that case.
   String locale = "";
   if( getLanguageOptionCode() == ENVIRONMENT )
      locale = new GNVMessage("rt011000").getText();
   else
      if( getLanguageOptionCode() == SESSION )
         locale = new GNVMessage("rt011001" ).getText();

   GNVMessage msg = new GNVMessage("rt013004",  new Object[] {"<PROPERTY Name=ResourceName>" + getResourceName() + " </PROPERTY>", getTargetDescription(), locale} );
   return msg.getText();

}

public void setExprType(int aType)
{
   miExprType = aType;
}

public int getExprType()
{
   return miExprType;
}

public void setExpr(String expr)
{
   msExpr = expr;
}

/**
 * Splits "$ctx/path" into context and expression; "$Input/a/b" gives context "Input" and
 * expression "a/b". A string that does not start with '$' or has no slash leaves both fields
 * unchanged.
 */
public void setXPathExpr(String xpathExpr)
{
   if( xpathExpr.length() > 0 )
   {
      if( xpathExpr.charAt( 0 ) == '$' ) // XPath expression
      {
         int firstSlash = xpathExpr.indexOf( '/' );
         if( firstSlash > 0 )
         {
            msContext = xpathExpr.substring( 1, firstSlash ); // eat dollar & slash
            msExpr    = xpathExpr.substring( firstSlash + 1 ); // eat slash
         }
      }
   }
}

public String getExpr()
{
   return msExpr;
}

public void setContext(String c)
{
   msContext = c;
}

public String getContext()
{
   return msContext;
}

/**
 * A general target (type 1) is returned verbatim. An XPath target with context "Out" and
 * expression "a/b" yields Out.createXPath("a/b"), after the document has been created if needed
 * and registered under its context name.
 */
public String getScript()
{
   StringBuffer sb = new StringBuffer();
   if( getExprType() == 1)
   {
      sb.append(getExpr());
   }
   else
   {
      // make sure the context document exists and is registered as a script object

      GNVXMLDocument doc = getComponent().findOrCreateDocument(getContext(), true);

      // A document that is found without a DOM gets an empty one, so the script wrapper has a
      // document to work on.
      if (doc.getDocument() == null)
      {
         doc.setDocument(GNVXMLFactory.createDocument());
      }

      try
      {
	     GNVRhinoXMLDocument obj = new GNVRhinoXMLDocument(getComponent().getScriptScope(),doc);

	     if(obj != null)
	     {
	    	 getComponent().registerObject(getContext(), obj);
	     }

      }
      catch (Exception x)
      {
         // A failure here is only printed, and the script text is still built and returned.
         x.printStackTrace();
      }

      sb.append(getContext());
      sb.append(".createXPath(\"");
      sb.append(getExpr());
      sb.append("\")");
   }
   return sb.toString();
}

public String getResourceType()
{
   return msResourceType;
}

public void setResourceType(String resourceType)
{
   msResourceType = resourceType;
}

public String getResourceName()
{
   return msResourceName;
}

public void setResourceName(String aLString)
{
   msResourceName = aLString;
}

public int getLanguageOptionCode()
{
	return mLanguageOption;
}

public void setLanguageOptionCode( int aLanguageOption )
{
	mLanguageOption = aLanguageOption;
}

public Object clone() {
	return new GNVComposerResourceAction(this);
}

/**
 * For an XPath target with context "Out" and expression "a/b" this yields <PROPERTY
 * Name=XPathTargetExpr>$Out/a/b</PROPERTY>.
 */
public String getTargetDescription()
{
   StringBuffer sb = new StringBuffer();
   if( getTargetExprType() == 1)
   {
      sb.append("<PROPERTY Name=TargetExpr>");
      sb.append(getTargetExpr());
      sb.append("</PROPERTY>");
   }
   else // datasource
   {
      sb.append("<PROPERTY Name=XPathTargetExpr>$");
      sb.append(getTargetContext());
      sb.append("/");
      sb.append(getTargetExpr());
      sb.append("</PROPERTY>");
   }
   return sb.toString();
}
/**
 * Target accessors share the same fields as setExprType, setExpr and setContext, so a change
 * through either set of names is seen by both.
 */
public void setTargetExprType(int aType )
{
  setExprType( aType );
}

public int getTargetExprType()
{
   return getExprType();
}

public void setTargetExpr(String expr)
{
  setExpr( expr );
}
public void setXPathTargetExpr(String xpathExpr)
{
  setXPathExpr( xpathExpr );
}

public String getTargetExpr()
{
   return getExpr();
}

public void setTargetContext(String c)
{
   setContext( c );
}

public String getTargetContext()
{
   return getContext();
}
public String getTargetScript()
{
   return getScript();
}
public boolean fitsSearchCriteria( GNVSearchCriteria sc )
{
  boolean retVal = false;
  retVal = (super.fitsSearchCriteria( sc ));
  // Matches when the resource type is equal and the component accepts the name; it then sets
  // mbFitsResource on the criteria, even if the base check already matched.
  if ( sc.msResourceType.equals( getResourceType() )
        && getComponent().isResourceNameMatched( getResourceName(), sc ) )
  {
     sc.mbFitsResource = true;
     retVal = true;
  }
  return retVal;
}
}
