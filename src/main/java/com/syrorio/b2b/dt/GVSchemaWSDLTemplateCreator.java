/*
 * Builds a sample XML instance document from an XML Schema or a schema inside a WSDL, and stores
 * it as a sample file of an XML template in the project. buildDocumentFromSchema picks a top-level
 * element declaration and createSampleDoc makes the root. buildDOMTree then walks the schema
 * recursively, appending one destination element per element declaration, filling attributes
 * through buildDOMAttribute and inserting occurrence, facet and documentation comments before each
 * element. Every created element gets an info record in a growing array, and the helpers write
 * data type, lengths and initial values into the most recent record, so a record must exist before
 * they run. adjustAllSamples then walks the records backwards to fill empty typed values, add
 * xsi:type and clone elements up to the required count, and save later records category, template,
 * validation and namespace info and writes the sample file.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVWSDLSchemaBaseDefn;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.wsdl.GNVSimpleSchemaElementException;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import javax.xml.transform.TransformerException;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GVSchemaWSDLTemplateCreator
{
	/**
	 * Definitions that every reference lookup and descendant search goes through; the document
	 * that owns its root is where array attribute references are looked up.
	 */
	private GNVWSDLSchemaBaseDefn mValidationObject;
	/**
	 * Copied into the schema info by save when schema validation is recorded for the template.
	 */
	private boolean			      mbWSDLValidationObject;
	/**
	 * save turns this off, and leaves it off for later calls, when the sample root carries no
	 * literal xmlns attribute.
	 */
	private boolean				  mbValidation;
	private Document              mSampleDoc;
	private String				  msCat;
	private String				  msTemplate;
	private String				  msSample;
	private String				  msSchemaWSDLName;
	private GVFrame               mFrame;
	/**
	 * Gate for buildDOMTree, which returns at once while this is false; buildDocumentFromSchema
	 * sets it for the build and clears it in its finally block.
	 */
	boolean                       mbSaveInProgress = false;
	/**
	 * When true, adjustAllSamples adds xsi:type to every element whose record has a non-empty data
	 * type.
	 */
	private boolean               mbAddXSITypes = false;

    /** All the element names we are interested in for this creator,
     * Element or Complextype
     */
    public static final String[] asStopAtElements = { "element", "complexType" };
	
	/**
	 * Source schema nodes on the current recursion path of buildDOMTree, each stored as its own
	 * key and value. A node is added on entry and removed on exit, so a type that contains itself
	 * is expanded once along one path, while two siblings that reuse a type are each expanded.
	 */
	private Hashtable             mVisitedNodes = new Hashtable();
	/**
	 * One record per destination element in creation order; slots from miCurrentPos onward stay
	 * null.
	 */
	private GVWSDLToSampleGenElementInfo mInfoArray[] = null;
	private final static int GROW_BY = 10;
	/**
	 * Index of the next free slot in mInfoArray; the current record sits at miCurrentPos - 1.
	 */
	private int                   miCurrentPos = 0;
	private static final String   MIN_LENGTH = "minLength";
	private static final String   MAX_LENGTH = "maxLength";
	/**
	 * For unbounded elements adjustAllSamples makes the sample hold at least this many copies;
	 * values of 1 or less add none.
	 */
	private int  				  miMinElementsInArray = 1;
	/**
	 * When true, buildDOMTree names elements through createQualifiedDestElem instead of creating
	 * them directly in the passed namespace.
	 */
	private boolean				  mbCreateElemQualified = true;
	
	public GVSchemaWSDLTemplateCreator( GVFrame aFrame, GNVWSDLSchemaBaseDefn aValidationObject, boolean abWSDLValidationObject )
	{
		mFrame = aFrame;
		mValidationObject = aValidationObject;
		mbWSDLValidationObject = abWSDLValidationObject;
	}

	private Document getValidationDoc()
	{
		// Needs the definitions to have a document root; reference lookups in buildDOMAttribute
		// start from this document's root element.
		return mValidationObject.getDocumentRoot().getOwnerDocument();
	}

	public GNVWSDLSchemaBaseDefn getDefinitions()
	{
		return mValidationObject;
	}
	
	public boolean doValidation()
	{
		return mbValidation;
	}
	
	public String getSchemaWSDLName()
	{
		return msSchemaWSDLName;
	}
	
	public Document getSampleDoc()
	{
		return mSampleDoc;
	}
	
	public String getXMLCategory()
	{
		return msCat;
	}

	public String getXMLTemplate()
	{
		return msTemplate;
	}

	public String getXMLSample()
	{
		return msSample;
	}

	public boolean getCreateXsiTypesForElements()
	{
		return mbAddXSITypes;
	}

	public boolean getCreateElementQualified()
	{
		return mbCreateElemQualified;
	}

	public boolean isSaveInProgress() 
	{
		return mbSaveInProgress;
	}
	
	public void setValidation( boolean abFlag )
	{
		mbValidation = abFlag;
	}
	
	public void setSchemaWSDLName( String asName )
	{
		msSchemaWSDLName = asName;
	}
	
	public void setSampleDoc( Document aDoc )
	{
		mSampleDoc = aDoc;
	}

	public void setXMLCategory( String asCat )
	{
		msCat  = asCat;
	}		

	public void setXMLTemplate( String asTemplate )
	{
		msTemplate = asTemplate;
	}

	public void setXMLSample( String asSample )
	{
		msSample = asSample;
	}

	public void setCreateElementQualified( boolean abFlag)
	{
		mbCreateElemQualified = abFlag;
	}
	
	public void setSaveInProgress( boolean abFlag ) 
	{
		mbSaveInProgress = abFlag;
	}

	public void setCreateXsiTypesForElements( boolean abTypes )
	{
		mbAddXSITypes = abTypes;
	}
	
	public void reset()
	{
		// Clears only the visited-node map; the element info array and its position keep their
		// earlier entries.
		mVisitedNodes.clear();
	}

	/**
	 * Returns the schema node whose children describe the content of aParentSource: the definition
	 * named by its type attribute if one is found, otherwise aParentSource itself.
	 */
	private Element getSourceNode( Element aParentSource )
	{
		String lsType = aParentSource.getAttribute("type");	
		// DOM getAttribute gives an empty string for a missing attribute, so an element without a
		// type is returned unchanged.
		if ( lsType == null || lsType.length() == 0 )
			return aParentSource;						
			
		Attr lComplexAttr = aParentSource.getAttributeNode("type");
		if ( lComplexAttr != null )
		{
			try
			{
				Element lComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(), aParentSource, lComplexAttr.getValue(), false );
				// A null result or a GNVException both fall back to the declaration itself, so an
				// unresolved type is built from the declaration's own children.
				if (lComplexElem==null)
					return aParentSource;
				return lComplexElem;
			}
			catch (com.syrorio.b2b.rt.GNVException eeg)
			{
			}
		}
		return aParentSource;					
	}
	
	/**
	 * Recursively copies the content of a schema node into aParentDestination. asPrefix and asURI
	 * name the namespace that new elements and qualified attributes use, abInChoice limits the
	 * walk to the first child that builds something, and aiMinOccurs repeats the whole child walk.
	 */
	public void buildDOMTree( Element aParentDestination, Element aParentSource,
							  String asPrefix, String asURI, boolean abInChoice, int aiMinOccurs) throws javax.xml.transform.TransformerException, GVException, GNVException
	{
		// Calls made outside a build, with the save flag off, do nothing.
		if ( !isSaveInProgress() )
			return;

		// The type is resolved before the visited check, so the cycle guard works on the resolved
		// definition rather than the declaration that points to it.
		aParentSource = getSourceNode( aParentSource );
		
		// A node already on the current path is skipped, which ends recursion for a type that
		// contains itself.
		if ( mVisitedNodes.get(aParentSource) != null )
			return;
		
		mVisitedNodes.put( aParentSource, aParentSource );							
		
		NodeList lChildList = aParentSource.getChildNodes();
		// An optional particle (minOccurs 0) still gets one pass, so the sample shows at least one
		// instance.
		if ( aiMinOccurs == 0 )
			aiMinOccurs = 1;
		// Each pass appends a full new set of children; a sequence with minOccurs="3" passed in
		// from its parent produces its children three times in a row.
		for ( int j1 = 0; j1 < aiMinOccurs; j1++ )
		{
			// Set after the first child of a choice that produces output, ending the inner loop
			// for this pass.
			boolean lbDone = false;
			for ( int i = 0; i < lChildList.getLength() && !lbDone; i++ )
			{
				Node lnc = lChildList.item( i );
	
				if ( lnc.getNodeType() != Node.ELEMENT_NODE )
					continue;
	
				Element lSrcElem = (Element)lnc;
				int liMinOccurs = 1;
				int liMaxOccurs = 1;
				String lsMin = lSrcElem.getAttribute( "minOccurs" );
				String lsMax = lSrcElem.getAttribute( "maxOccurs" );
				// A non-numeric minOccurs or maxOccurs makes Integer.parseInt throw
				// NumberFormatException out of the build; maxOccurs "unbounded" is stored as -1,
				// which buildCommentString and adjustAllSamples read as no upper bound.
				if ( lsMin.length() > 0 )
					liMinOccurs = Integer.parseInt(lsMin);
				if ( lsMax.length() > 0 )
				{
					if ( "unbounded".equals(lsMax) )
						liMaxOccurs = -1;
					else
						liMaxOccurs = Integer.parseInt(lsMax);
				}
				// Falls back to the full node name when no local name is given, so prefixed names
				// still match only if the prefix is absent.
				String lsName = GNVXMLFactory.getLocalName( lSrcElem);
				if ( lsName == null )
					lsName = lSrcElem.getNodeName();
				// A group is inlined into the same destination; its ref, if resolvable, replaces
				// it by the named group definition, which is walked with the group's own
				// minOccurs.
				if ( lsName.equals( "group" ) )
				{
					Element lElem = lSrcElem;
					Attr lRefAttr = lSrcElem.getAttributeNode( "ref" );
					if ( lRefAttr != null  )
					{
						try
						{
							Element lRefElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(), lSrcElem, lRefAttr.getValue(), 3 );
							if ( lRefElem != null )
								lSrcElem = lRefElem;
						}
						catch ( GNVException eg )
						{
						}
					}
					buildDOMTree( aParentDestination, lSrcElem, asPrefix, asURI, false, liMinOccurs );
					// Inside a choice, one group counts as the chosen branch.
					if ( abInChoice )
						lbDone = true;
				}
				else if ( lsName.equalsIgnoreCase("element") )
				{
					// lElem is the declaration used for the name and type, while lnc stays the
					// local node whose attributes become comments.
					Element lElem = lSrcElem;
					// With ref, the referenced global declaration supplies name, type and content;
					// a failed lookup keeps the local node, which then has no name and builds
					// nothing.
					Attr lRefAttr = lSrcElem.getAttributeNode( "ref" );
					if ( lRefAttr != null  )
					{
						try
						{
							Element lRefElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(), lSrcElem, lRefAttr.getValue(), true );
							if ( lRefElem != null )
							{
								lElem = lRefElem;
								lSrcElem = lElem;
							}
						}
						catch ( GNVSimpleSchemaElementException eeg )
						{
						}
					}
					// A declaration with no name builds nothing and, inside a choice, does not
					// count as the chosen branch.
					Attr lNameAttr = lElem.getAttributeNode( "name" );
					if ( lNameAttr != null )
					{
						String lsElemName = null;
						// The inherited prefix is put in front of the name here;
						// createQualifiedDestElem may later strip or keep it depending on the URI
						// it settles on.
						if ( asPrefix != null )
							lsElemName = asPrefix + ":" + lNameAttr.getValue();
						else
							lsElemName = lNameAttr.getValue();
						Element lDestElem = null;
						if ( getCreateElementQualified() )
							lDestElem = createQualifiedDestElem( aParentDestination, lElem, asURI, lsElemName );
						else
							lDestElem = GNVXMLFactory.createElement( aParentDestination.getOwnerDocument(), asURI, lsElemName );
						// The new element must be attached before the comment helpers run, since
						// they insert comments through its parent.
						aParentDestination.appendChild( lDestElem );
						// The record must be added before any getCurrentElementInfo call below,
						// which all write into this newest record.
						addElementInfo( lDestElem );	
						getCurrentElementInfo().setMinOccurs( liMinOccurs );
						getCurrentElementInfo().setMaxOccurs( liMaxOccurs );
						
						// Comments come from the local declaration, so its own minOccurs,
						// maxOccurs and other attributes are described even when ref pointed
						// elsewhere.
						attachAllAttrsAsComments( lDestElem, (Element)lnc );
						Attr lComplexAttr = lSrcElem.getAttributeNode( "type");
						String lsPrefix = null;
						String lsURI    = null;
						if ( lComplexAttr != null )
						{
							try
							{
								// A found type definition becomes the node whose children are
								// built below.
								Element lComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(), lSrcElem, lComplexAttr.getValue(), false );
								if ( lComplexElem != null )
								{
									lElem = lComplexElem;
									Element lRoot = aParentDestination.getOwnerDocument().getDocumentElement();
									Element lSchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement( lSrcElem );
									// Contruct namespace information if exist
									String lsVal = lComplexAttr.getValue();
									// Only a type written with a non-empty prefix, such as
									// tns:Address, brings its own namespace to the children.
									if ( lsVal.indexOf( ":" ) > 0 )
									{
										boolean  lbFound = false;
										lsPrefix = lsVal.substring( 0, lsVal.indexOf( ":" ) );										
										// Looks up the namespace declaration for that prefix in
										// the enclosing schema element.
										Attr lsAttr = GNVWSDLSchemaHelper.getAttrForPrefix( lSchemaElem, lsPrefix );
										NamedNodeMap lnm = lRoot.getAttributes();
										// Scans the sample root for any attribute already holding
										// the same URI.
										for ( int i1 = 0; i1 < lnm.getLength(); i1++ )
										{
											if ( lnm.item(i1).getNodeType() != Node.ATTRIBUTE_NODE )
												continue;
											Attr lna = (Attr)lnm.item( i1 );
											if ( lna.getValue().equals(lsAttr.getValue()) )
											{ 
												lbFound = true;
												break;
											}
										}
										// A URI not yet on the root is declared there under the
										// type's prefix, and that prefix and URI are handed to the
										// child walk so child names get the prefix.
										if ( !lbFound  )
										{
											lsURI = lsAttr.getValue();
											lRoot.setAttribute( "xmlns:" + lsPrefix, lsURI );
										}
										else
										{
											// When the URI is already declared on the root, both
											// are cleared and the children are named without an
											// inherited prefix.
											lsPrefix = lsURI = null;
										}
									}
								}
							}
							catch ( GNVSimpleSchemaElementException eeg )
							{
							}
						}						
						// Both calls write into the record of lDestElem, which is current only
						// until the recursion below adds child records, so they must run first.
						setElementInitialValue( lDestElem, lElem );	
						setDataTypeForElement( lElem );	
						// Recursion always uses a count of 1 here; extra occurrences of this
						// element come later from cloning in adjustAllSamples.
						buildDOMTree( lDestElem, lElem, lsPrefix, lsURI, false, 1 );
						if ( abInChoice )
							lbDone = true;
					}	
				}
				else if ( lsName.equalsIgnoreCase( "attributeGroup" ) )
				{
					// Same handling as group, but for attribute groups, whose attributes land on
					// the same destination element.
					Element lElem = lSrcElem;
					Attr lRefAttr = lSrcElem.getAttributeNode( "ref" );
					if ( lRefAttr != null  )
					{
						try
						{
							Element lRefElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(), lSrcElem, lRefAttr.getValue(), 4 );
							if ( lRefElem != null )
								lSrcElem = lRefElem;
						}
						catch ( GNVException eg )
						{
						}
					}
					buildDOMTree( aParentDestination, lSrcElem, asPrefix, asURI, false, liMinOccurs );
					if ( abInChoice )
						lbDone = true;
				}
				else if ( lsName.equalsIgnoreCase( "attribute" ) )
				{
					// Attributes do not set lbDone, so an attribute inside a choice never counts
					// as the chosen branch.
					buildDOMAttribute( aParentDestination, lSrcElem, asPrefix, asURI );
				}			
				else if ( lsName.equalsIgnoreCase( "choice" ) )
				{
					// A nested choice starts its own first-branch-only walk, with its minOccurs
					// giving the number of passes.
					buildDOMTree( aParentDestination, lSrcElem, asPrefix, asURI, true, liMinOccurs );
					if ( abInChoice )
						lbDone = true;
				}
				else
				{
					// Any other node (sequence, all, complexType, annotation and the like) is
					// walked transparently into the same destination.
					buildDOMTree( aParentDestination, lSrcElem, asPrefix, asURI, false, liMinOccurs );
					if ( abInChoice )
						lbDone = true;
				}
			}
		}
		// Removing the node on exit limits the guard to the current path, so the same type can
		// still be used again under other parents.
		mVisitedNodes.remove( aParentSource );
	}

	/**
	 * Chooses the qualified name and namespace URI for a new element from the schema's form and
	 * elementFormDefault settings, then adds any xmlns declaration needed relative to the parent.
	 * lsPrefix null means "add no declaration", an empty prefix means "unprefixed", and "ns1"
	 * means qualified under the sample root's URI.
	 */
	private Element createQualifiedDestElem( Element aParentDestination, Element aSchemaElem, String asURI, String asLocalName )
	{
		String lsURI = null;
		String lsPrefix = null;
		
		// An explicit form attribute overrides all scope rules below.
		if ( "qualified".equals(aSchemaElem.getAttribute("form")) )
			lsPrefix = "ns1";
		else if ( "unqualified".equals(aSchemaElem.getAttribute("form")) )
			lsPrefix = "";
		else if ( aSchemaElem.getParentNode() != null && "schema".equals(aSchemaElem.getParentNode().getLocalName()) ) // Global scope
		{
			// A global declaration takes the prefix and namespace of the sample root, so it
			// matches how createSampleDoc named the root.
			lsPrefix = aParentDestination.getOwnerDocument().getDocumentElement().getPrefix();
			if ( lsPrefix == null )
				lsPrefix = "";
			lsURI = getURI( aParentDestination.getOwnerDocument().getDocumentElement() );
		}
		else
		{
			// Local scope, set to qualified if uri does not match parent uri.
			Element lParent = aParentDestination;
			// Children of an ns1-prefixed parent are left unprefixed with no URI chosen yet.
			if ( "ns1".equals(lParent.getPrefix()) ) 
				lsPrefix = "";
			else if ( lParent.getNamespaceURI() == null )
			{
				// A parent without a namespace gets children in the root's namespace only when the
				// schema says elementFormDefault="qualified".
				Element lSchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement( aSchemaElem );
				if ( lSchemaElem != null )
				{
					if ( "qualified".equals(lSchemaElem.getAttribute("elementFormDefault")) )
					{
						lsPrefix = "";
						lsURI    = getURI( aParentDestination.getOwnerDocument().getDocumentElement() );
					}
					else
						lsPrefix    = "";
				}					
			}
			else
			{
				// A namespaced parent keeps lsPrefix null when the schema is qualified, so only
				// the root URI is chosen and no declaration is added later.
				Element lSchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement( aSchemaElem );
				if ( lSchemaElem != null )
				{
					if ( !"qualified".equals(lSchemaElem.getAttribute("elementFormDefault")) )
						lsPrefix    = "";
					else
						lsURI    = getURI( aParentDestination.getOwnerDocument().getDocumentElement() );
				}
			}
		}
		String lsFullName = null;
		// A non-empty prefix always means the root's URI; for example form="qualified" and name
		// "item" give "ns1:item" in the root's namespace.
		if ( lsPrefix != null && lsPrefix.length() > 0 )
		{
			lsFullName = lsPrefix + ":" + asLocalName;
			lsURI = getURI( aParentDestination.getOwnerDocument().getDocumentElement() );
		}
		else
			lsFullName = asLocalName;

		// With no URI chosen, the inherited asURI is used and any prefix already in the name, such
		// as one put there by buildDOMTree, is kept as the prefix.
		if ( lsURI == null )
		{
			lsURI = asURI;
			if ( lsFullName.indexOf(":") > 0 )
				lsPrefix = lsFullName.substring( 0, lsFullName.indexOf(":") );
		}

		// When no URI is available at all, any prefix is stripped so the element is created
		// without a namespace.
		if ( lsURI == null && lsFullName.indexOf(":") > 0 )
			lsFullName = lsFullName.substring( lsFullName.indexOf(":") + 1 );
		Element lDestElem = GNVXMLFactory.createElement( aParentDestination.getOwnerDocument(), lsURI, lsFullName );

		// A prefix equal to the parent's is not declared again.
		if (lsPrefix!=null)
		{
			if (lsPrefix.length()>0)
			{
				if (!lsPrefix.equals(aParentDestination.getPrefix()))
					lDestElem.setAttribute("xmlns:"+lsPrefix, lsURI);
			}
			else
			{
				if (lsURI==null)
				{
					// An unprefixed element with no URI under a parent that has one gets xmlns=""
					// so it does not inherit the parent's default namespace.
					lsURI = getURI(aParentDestination);
					if (lsURI!=null)
						lDestElem.setAttribute("xmlns","");
				}
				else
				{
					// An unprefixed element declares its URI as default only when it differs from
					// the parent's.
					String lsParentURI = getURI(aParentDestination);
					if (!lsURI.equals(lsParentURI))
						lDestElem.setAttribute("xmlns",lsURI);		
				}
			}
		}
		return lDestElem;
	}
	
	/**
	 * Returns the element's DOM namespace URI, or else the value of a literal xmlns attribute; an
	 * empty xmlns value is reported as null.
	 */
	private String getURI( Element aElem)
	{
		String lsURI = aElem.getNamespaceURI();
		if ( lsURI == null )
		{
			Attr la = aElem.getAttributeNode("xmlns");
			if ( la != null )
			{
				lsURI = la.getValue();
				if ( lsURI.length() == 0 )
					lsURI = null;
			}
		}
		return lsURI;				
	}
	
	/**
	 * Entry used by buildDOMTree for named attributes and attribute references; namespacing then
	 * depends only on the schema's form settings.
	 */
	private void buildDOMAttribute( Element aParentDestination, Element lSrcElem, String asPrefix, String asURI ) throws GVException, javax.xml.transform.TransformerException
	{
		buildDOMAttribute( aParentDestination, lSrcElem, asPrefix, asURI, false );
	}
	

	/**
	 * Sets one attribute on aParentDestination from a schema attribute declaration. Named
	 * declarations pick a qualified name and a value; unnamed ones follow their ref, with xml:lang
	 * and array types handled before recursing into the referenced declaration with qualification
	 * forced on.
	 */
	private void buildDOMAttribute( Element aParentDestination, Element lSrcElem, String asPrefix, String asURI, boolean abCreateXMLNSAttr ) throws GVException, javax.xml.transform.TransformerException
	{
			
		Attr lAttrName = lSrcElem.getAttributeNode( "name" );
		if ( lAttrName != null )
		{
			Element lRoot = aParentDestination.getOwnerDocument().getDocumentElement();
			Element lSchemaElem = GNVWSDLSchemaHelper.findDOMSchemaElement( lSrcElem );
			// Precedence: the attribute's own form wins, then attributeFormDefault="qualified" on
			// the schema; otherwise the caller's flag stands.
			boolean lbCreateXMLNSAttr = abCreateXMLNSAttr;
			if ( "qualified".equals(lSrcElem.getAttribute("form")) )
			{
				lbCreateXMLNSAttr = true;
			}
			else if ( "unqualified".equals(lSrcElem.getAttribute("form")) )
			{
				lbCreateXMLNSAttr = false;
			}
			else if ( "qualified".equals(lSchemaElem.getAttribute( "attributeFormDefault")) )
			{
				lbCreateXMLNSAttr = true;
			}
			Attr lXMLNSForAttr = null;
			// The namespace used for the attribute is the root's default namespace, or else the
			// value of the first xmlns: declaration found on the root.
			String lsXMLNSValue = lRoot.getAttribute( "xmlns" );
			if ( lsXMLNSValue.length() == 0 )
			{
				NamedNodeMap lnm = lRoot.getAttributes();
				for ( int i = 0; i < lnm.getLength(); i++ )
				{
					Node ln = lnm.item(i);
					if ( ln.getNodeType() != Node.ATTRIBUTE_NODE )
						continue;
					Attr la = (Attr)ln;
					if ( la.getName().startsWith("xmlns:") )
					{
						lsXMLNSValue = la.getValue();
						break;
					}							
				}
			}
			if ( lbCreateXMLNSAttr )
			{
				// A null prefix uses the fixed prefix "attr", a non-empty prefix uses itself with
				// asURI as value, and an empty prefix leaves the name "xmlns".
				String lsAttrName = "xmlns";
                                
				if ( asPrefix == null )
					lsAttrName = lsAttrName + ":attr";
				else if ( asPrefix.length() > 0 )
				{
					lsAttrName = lsAttrName + ":" + asPrefix;
					lsXMLNSValue = asURI;
				}

				lXMLNSForAttr = lRoot.getAttributeNode( lsAttrName );
				// The declaration is added to the root only once and only when there is a URI to
				// declare.
				if ( lXMLNSForAttr == null && lsXMLNSValue.length() > 0 )
				{
					lRoot.setAttribute( lsAttrName, lsXMLNSValue );
				}
			}
			String lsAttrNameValue = lAttrName.getValue();
			String lsFullAttrNameValue = null;
			// An already prefixed name is used as written. An unprefixed one gets "attr:" or the
			// caller's prefix only when qualified and a namespace value exists. Names starting
			// with "xml:" then always use the XML namespace.
			if ( lsAttrNameValue.indexOf(":") <= 0 )
			{
				if ( lbCreateXMLNSAttr && lsXMLNSValue.length() > 0 )
				{
					if ( asPrefix == null )
						lsFullAttrNameValue = "attr:" + lsAttrNameValue;
					else if ( asPrefix.length() > 0 )
						lsFullAttrNameValue = asPrefix + ":" + lsAttrNameValue;
					else
						lsFullAttrNameValue = lsAttrNameValue;
				}
				else
					lsFullAttrNameValue = lsAttrNameValue;
			}
			else
				lsFullAttrNameValue = lsAttrNameValue;
			
			// Are we in xml name space ?
			if ( lsFullAttrNameValue.startsWith( "xml:" ) )
				lsXMLNSValue  = "http://www.w3.org/XML/1998/namespace";
			
			
			// Value precedence: default, then fixed, then a value derived from the type, then the
			// required-enumeration case, and otherwise an empty value.
			Attr lDefaultValue = lSrcElem.getAttributeNode( "default" );
			if ( lDefaultValue != null )
			{
				aParentDestination.setAttributeNS( lsXMLNSValue, lsFullAttrNameValue, lDefaultValue.getValue() );
			}
			else
			{
				Attr lFixed = lSrcElem.getAttributeNode( "fixed" );
				if ( lFixed != null )
					aParentDestination.setAttributeNS( lsXMLNSValue, lsFullAttrNameValue, lFixed.getValue() );
				else 
				{		
					Attr lAttrType = lSrcElem.getAttributeNode("type");
					if ( lAttrType != null )
					{
						// Try to search enumeration
						String lsAttrValue = "";
						
						try
						{
							// A resolved type gives the first enumeration value found under it;
							// without enumerations the value stays empty.
							Element lComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(), lSrcElem, lAttrType.getValue(), false );
							if ( lComplexElem != null )
							{								
								// Gather enumeration values
								Vector lenumList = mValidationObject.getElementListByLocalName( lComplexElem, "enumeration" );
								if ( lenumList != null && lenumList.size() > 0)
								{
									if ( lenumList.size() > 0 )
									{
										Element ln = (Element)lenumList.elementAt(0);
										lsAttrValue = ln.getAttribute( "value" );
									}
								}
							}
						}
						catch ( GNVException eeg )
						{
							// When the type lookup throws, the local type name picks a
							// placeholder; "xsd:positiveInteger" gives "1", "xs:decimal" gives
							// "0.0", and unlisted types keep the empty value.
							String lsDataType = lAttrType.getValue();
							if  ( lsDataType.indexOf( ":" ) > 0 )
								lsDataType =  lsDataType.substring( lsDataType.indexOf(":") +1 );
							if ( "int".equals(lsDataType) || "integer".equals(lsDataType) ||
								"unsignedInt".equals(lsDataType) || 
								"long".equals(lsDataType) ||
								"unsignedLong".equals(lsDataType) ||
								"short".equals(lsDataType) ||
								"byte".equals(lsDataType) ||
								"unsignedShort".equals(lsDataType) ||
								"unsignedByte".equals(lsDataType) ||
								"nonNegativeInteger".equals(lsDataType) ||
								"nonPositiveInteger".equals(lsDataType) ||
								"unsignedShort".equals(lsDataType) )																
							{
								lsAttrValue = "0";
							}
							else if ( "positiveInteger".equals( lsDataType) )
							{
								lsAttrValue = "1";
							}
							else if ( "negativeInteger".equals(lsDataType) )
							{							
								lsAttrValue = "-1";
							}							
							else if ( "float".equals(lsDataType ) || "double".equals(lsDataType) ||
									  "decimal".equals(lsDataType) )
							{							
								lsAttrValue = "0.0";
							}
							else if ( "boolean".equals(lsDataType) )
							{							
								lsAttrValue = "true";
							}
						}
						// An attribute with a type is always set, even with an empty value.
						aParentDestination.setAttributeNS( lsXMLNSValue, lsFullAttrNameValue, lsAttrValue );
					}
					else if ( "required".equals(lSrcElem.getAttribute("use")) )
					{
						// An untyped required attribute is set only when an inline restriction
						// holds an enumeration, using the first enumeration value; otherwise it is
						// left out.
						Element lChild = (Element)GNVXMLDocument.findLocalDescendentNode( lSrcElem, "restriction" );
						if ( lChild != null )
						{
							Element lEnumElem = (Element)GNVXMLDocument.findLocalDescendentNode( lSrcElem, "enumeration" );
							if ( lEnumElem != null )
							{
								aParentDestination.setAttributeNS( lsXMLNSValue, lsFullAttrNameValue, lEnumElem.getAttribute("value" ) );
							}
						}
					}
					else
						aParentDestination.setAttributeNS( lsXMLNSValue, lsFullAttrNameValue, "" );
				}	
			}		
		}
		else
		{
			// A declaration without a name is treated as a reference to another attribute
			// declaration.
			String lsRefType = lSrcElem.getAttribute("ref");
			Element lComplexTypeElement = null;
			
			if ( lsRefType != null )
			{
				// Handle prefix:xml
				if ( "xml:lang".equals(lsRefType) )
				{
					// xml:lang is given a fixed sample language value in the XML namespace.
					aParentDestination.setAttributeNS( "http://www.w3.org/XML/1998/namespace", "xml:lang", "en-US" );
				}								
				else
				{
					lsRefType = GNVWSDLResource.getLocalName( lsRefType );
					String lsArrayType = null;
					if ( "arrayType".equals( lsRefType ) )
					{
						// For arrayType the element's own arrayType attribute names the item type;
						// its last two characters are dropped, so "tns:Item[]" becomes "tns:Item".
						lsArrayType = GNVXMLDocument.getAttrValueFromElementByLocalName( lSrcElem, "arrayType" );
						if ( lsArrayType != null )
							lsArrayType = lsArrayType.substring( 0, lsArrayType.length() - 2 ); 
						else
							lsArrayType = lSrcElem.getAttribute("ref");
					}
					else
						lsArrayType = lSrcElem.getAttribute("ref");
						
					// Inserts a comment before the destination element with minimum 0 and maximum
					// -1, the unbounded branch of buildCommentString.
					buildCommentString( aParentDestination, 0, -1 );
					// Try to go for the complex type
					try
					{
						// The referenced declaration is looked up from the validation document's
						// root element, not from the referencing node.
						lComplexTypeElement = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(),getValidationDoc().getDocumentElement(), lsArrayType, 5 ) ;
						if ( lComplexTypeElement != null )
						{
							String lsPrefix = "";
							int liColonIndex = lsArrayType.indexOf(":" );
							if ( liColonIndex > 0 )
								lsPrefix = lsArrayType.substring( 0, liColonIndex );
                            
							// The prefix of the reference picks the URI, and the found declaration
							// is built with qualification on, so the attribute gets that prefix
							// and namespace.
							String lsURI = GNVWSDLSchemaHelper.getURIForPrefix( getValidationDoc().getDocumentElement(), lsPrefix );
							buildDOMAttribute( aParentDestination, lComplexTypeElement, lsPrefix, lsURI, true );
						}
					}
					catch( GNVException eg )
					{
					}
				}
			}
		}
	}

	public void buildDOMTree( Element aParentDestination, Element aParentSource ) throws javax.xml.transform.TransformerException, GVException, GNVException
	{
		// Root entry point: no inherited prefix or URI, not in a choice, one pass.
		buildDOMTree( aParentDestination, aParentSource, null, null, false, 1 );
	}

	/** Set the initial value on the destination element 
	 */
	 
	private void setElementInitialValue( Element aDestElem, Element aSchemaElem )
	{
		// Writes a sample value into the destination element and the current record: the first
		// enumeration of a simpleType's restriction or extension, or else the declaration's
		// default.
		String lsName = aSchemaElem.getLocalName( );

		// Check if we have simple type
		if ( "simpleType".equals(lsName) )
		{
			Element lChild = (Element)GNVXMLDocument.findLocalDescendentNode( aSchemaElem, "restriction" );
			if  ( lChild == null )
				lChild = (Element)GNVXMLDocument.findLocalDescendentNode( aSchemaElem, "extension" );
				 
			if ( lChild != null )
			{
				String lsValue = lChild.getAttribute( "base" );
				String lsDataTypeValue = "";
				String lsPrefix = "";
				// An unprefixed base leaves the data type as an empty string and looks up the URI
				// of the default namespace.
				if ( lsValue.indexOf( ":" ) > 0 )
				{
					lsDataTypeValue = lsValue.substring( lsValue.indexOf( ":" ) + 1  ); 
					lsPrefix = lsValue.substring( 0, lsValue.indexOf( ":" ) );
				}
				String lsURI = GNVWSDLSchemaHelper.getURIForPrefix( aSchemaElem, lsPrefix );
				// The data type is recorded only for bases in the XML Schema namespace, so
				// user-defined bases leave it unset.
				if ( "http://www.w3.org/2001/XMLSchema".equals(lsURI) )
				{
					GVWSDLToSampleGenElementInfo lInfo = getCurrentElementInfo();
					lInfo.setDataType( lsDataTypeValue );
				}
				
				// Only the first enumeration value is used as the sample text.
				Element lEnumElem = (Element)GNVXMLDocument.findLocalDescendentNode( lChild, "enumeration" );
				if ( lEnumElem != null )
				{
					lsValue = lEnumElem.getAttribute( "value" );
					GNVXMLDocument.setNodeStringValue( aDestElem, lsValue );
					getCurrentElementInfo().setInitialValue( lsValue );
				}
			}
		}
		else if (aSchemaElem.getAttribute("default").length() >0)
		{
			// A default applies only when the node is not a simpleType; a fixed value is not used
			// here.
			String lsValue = aSchemaElem.getAttribute( "default" );
			GNVXMLDocument.setNodeStringValue( aDestElem, lsValue );
			getCurrentElementInfo().setInitialValue( lsValue );
		}
	}	
	
	/** Sets the datatype
	 */
	private void setDataTypeForElement( Element aSourceElement )
	{
		// Records the type's local name as data type for the current record when its prefix maps
		// to the XML Schema namespace; a declaration whose type was already resolved to another
		// node usually has no type attribute here and is skipped.
		Attr la = aSourceElement.getAttributeNode( "type" );
		if ( la == null )
			return;
		String lsValue = null;
		String lsPrefix = "";
		if ( la.getValue().indexOf( ":" ) > 0 )
		{
			lsValue = la.getValue().substring( la.getValue().indexOf( ":" ) + 1 );
			lsPrefix = la.getValue().substring( 0, la.getValue().indexOf( ":" ) );
		}
		if ( lsValue == null )
			lsValue = la.getValue();
		String lsURI = GNVWSDLSchemaHelper.getURIForPrefix( aSourceElement, lsPrefix );
		if ( "http://www.w3.org/2001/XMLSchema".equals(lsURI) )
		{
			GVWSDLToSampleGenElementInfo lInfo = getCurrentElementInfo();
			lInfo.setDataType( lsValue );
		}
	}
	
	/** Append minOccurs maxOccurs, et.al.
		as comments 
	*/
	private void attachAllAttrsAsComments( Element aDestElement, Element aSourceElement )
	{
		aSourceElement.getAttribute( "name" );
		StringBuffer lsb = new StringBuffer();
		// Each comment is inserted directly before the element, so they appear in call order:
		// occurrence first, then attributes, documentation, facets and data type.
		attachOccursComments( aDestElement, aSourceElement ); 
		NamedNodeMap lnm =  aSourceElement.getAttributes();
		for ( int i = 0; i < lnm.getLength(); i++ )
		{
			// Don't process minoccurs and max occurs, they've already been processed
			if ( lnm.item(i).getNodeType() != Node.ATTRIBUTE_NODE )
				continue;
			Attr la = (Attr)lnm.item(i);
			// These attributes are skipped because occurrence already has its own comment and name
			// or ref are already the element's name.
			if ( "minOccurs".equals(la.getName())  ||
				 "maxOccurs".equals(la.getName())  ||
				   "name".equals(la.getName())  ||
				   "ref".equals(la.getName()) )
				continue;
			String lsValue = la.getValue();
			String lsPrefix = "";				
			// A type attribute also sets the record's data type when its prefix maps to the XML
			// Schema namespace, and the comment shows it without the prefix.
			if ( "type".equals(la.getName()) )
			{
				if ( la.getValue().indexOf( ":" ) > 0 )
				{
					lsValue = la.getValue().substring( la.getValue().indexOf( ":" ) + 1 );
					lsPrefix = la.getValue().substring( 0, la.getValue().indexOf( ":" ) );
				}
				else
				{
					lsValue = la.getValue(); 
					lsPrefix = "";
				}
				String lsURI = GNVWSDLSchemaHelper.getURIForPrefix( aSourceElement, lsPrefix );
				if ( "http://www.w3.org/2001/XMLSchema".equals(lsURI) )
				{
					GVWSDLToSampleGenElementInfo lInfo = getCurrentElementInfo();
					lInfo.setDataType( lsValue );
				}

			}
			// Each remaining attribute is formatted through a message with its name and value, and
			// all are joined by single spaces into one comment.
			GVMessage lgv = new GVMessage( "dt012801", new Object[]{la.getName(), lsValue } );
			if ( lsb.length() > 0 )
				lsb.append( " " );
			lsb.append( lgv.getText() );
		}
		String lsBuffer = lsb.toString();
		if ( lsBuffer.length() > 0 )
		{
			Comment lc = aDestElement.getOwnerDocument().createComment( lsb.toString() );
			aDestElement.getParentNode().insertBefore( lc, aDestElement );
		}
		Element[] lnL = mValidationObject.getElementsByLocalName( aSourceElement, "documentation", asStopAtElements );
		if ( lnL != null && lnL.length > 0 )
		{
			for ( int i = 0; i < lnL.length; i++ )
			{
				String lsDocumentation = GNVXMLDocument.getNodeStringValue( (Element)lnL[i] );
				// Double hyphens are not allowed inside XML comment text, so each "--" is
				// shortened before the comment is created.
				lsDocumentation = lsDocumentation.replaceAll( "--", "-" );
				Comment lc = aDestElement.getOwnerDocument().createComment( lsDocumentation );
				aDestElement.getParentNode().insertBefore( lc, aDestElement );
			}
		}
		
		// Append max, min length, patterns, choices, etc
		extractCommentsFromElements( aDestElement, aSourceElement, MAX_LENGTH, " Max length is " );
		// Facet comments are added in a fixed order: maximum length, minimum length, each
		// enumeration value, then each pattern.
		extractCommentsFromElements( aDestElement, aSourceElement, MIN_LENGTH, " Min length is " );
		extractCommentsFromElements( aDestElement, aSourceElement, "enumeration", " Choice is " );
		extractCommentsFromElements( aDestElement, aSourceElement, "pattern", " Pattern is " );
		
		// Add datatype
		lnL = mValidationObject.getElementsByLocalName( aSourceElement, "restriction", new String[] { "element" } );
		// The first restriction, or failing that the first extension, supplies the base type shown
		// in the data type comment.
		if ( lnL==null || lnL.length ==0 )
			lnL = mValidationObject.getElementsByLocalName( aSourceElement, "extension", new String[] { "element" } );
			
		if ( lnL != null && lnL.length > 0 )
		{
			Element lChild = lnL[0];
			{
					String lsValue = lChild.getAttribute( "base" );
					String lsPrefix = "";
					String lsDataTypeValue = "";
					if ( lsValue.indexOf( ":" ) > 0 )
					{
						lsDataTypeValue = lsValue.substring( lsValue.indexOf( ":" ) + 1 );
						lsPrefix = lsValue.substring( 0, lsValue.indexOf( ":" ) );
					}						
					// The comment shows the base with its prefix, while the record stores only the
					// local part when the prefix maps to the XML Schema namespace.
					Comment lc = aDestElement.getOwnerDocument().createComment( " Data type is " + lsValue );
					aDestElement.getParentNode().insertBefore( lc, aDestElement );
					String lsURI = GNVWSDLSchemaHelper.getURIForPrefix( aSourceElement, lsPrefix );
					
					if ( "http://www.w3.org/2001/XMLSchema".equals(lsURI) )
					{
						GVWSDLToSampleGenElementInfo lInfo = getCurrentElementInfo();
						lInfo.setDataType( lsDataTypeValue );
					}
				
			}
		}
	}
	
	/**
	 * Adds one comment per matching facet under the source declaration, reading each facet's value
	 * attribute; minLength and maxLength values are also parsed into the current record, and a
	 * non-numeric value throws NumberFormatException.
	 */
	private void extractCommentsFromElements( Element aDestElement, Element aSourceElement, String asForElement, String asAttrComment )
	{
		Element[] lnL = mValidationObject.getElementsByLocalName( aSourceElement, asForElement, asStopAtElements );
		if ( lnL != null && lnL.length > 0 )
		{
			for ( int  i = 0; i < lnL.length; i++ )
			{
				Element lChild = lnL[i];
				String lsValue = lChild.getAttribute( "value" );
				Comment lc = aDestElement.getOwnerDocument().createComment( asAttrComment + " " + lsValue  );
				aDestElement.getParentNode().insertBefore( lc, aDestElement );
				GVWSDLToSampleGenElementInfo lInfo = getCurrentElementInfo();
				if ( MIN_LENGTH.equals(asForElement))
					lInfo.setMinLength( Integer.parseInt(lsValue) );
				else if ( MAX_LENGTH.equals(asForElement) )
					lInfo.setMaxLength( Integer.parseInt(lsValue) );
			}
		}
	}
	
	private void attachOccursComments( Element aDestElement, Element aSourceElement )
	{
		// Reads the counts that buildDOMTree just stored in the current record, so setMinOccurs
		// and setMaxOccurs must run before this.
		int liMin = getCurrentElementInfo().getMinOccurs();
		int liMax = getCurrentElementInfo().getMaxOccurs();		
		buildCommentString( aDestElement, liMin, liMax );
	} 

	/** Builds string like 
	
		This element must occur 1 to 10 times or 
		Zero or one occurrence
		Zero to unbounded occurrences
	*/
	private void buildCommentString( Element aDestElement, int aiMin, int aiMax )
	{
		// Writes nothing for maximum 0 or for exactly one occurrence; otherwise picks a message by
		// case. For example min 2 and max 5 use the min-to-max message with "2" and "5", and min 3
		// with max -1 uses the at-least message with "3".
		if ( aiMax == 0 )
			return;
		if ( aiMin == 1 && aiMax == 1 )
			return;
		StringBuffer lOccurs = new StringBuffer();
		GVMessage lMsg = null;
		// A positive maximum is bounded; -1 is the only other value reaching the else branch from
		// shown callers.
		if ( aiMax > 0 ) // bounded 
		{
			if ( aiMin == 0 )  // Zero occurrences to max
			{
				if ( aiMax == 1 ) // 0 to 1
				{ 
					lMsg = new GVMessage( "dt012802", new Object[]{aDestElement.getLocalName()} );
					lOccurs.append( lMsg.getText() );
				}
				else	// 0 to 100
				{
					lMsg = new GVMessage( "dt012803", new Object[]{aDestElement.getLocalName(), Integer.toString(aiMax)} );
					lOccurs.append( lMsg.getText() );
				}
			}
			else if ( aiMin == 1 ) // One to aiMax
			{
				lMsg = new GVMessage( "dt012804", new Object[]{aDestElement.getLocalName(), Integer.toString(aiMax)} );
				lOccurs.append( lMsg.getText() );
			}
			else // aiMin to aiMax
			{
				lMsg = new GVMessage( "dt012805", new Object[]{aDestElement.getLocalName(), Integer.toString(aiMin), Integer.toString(aiMax)} );
				lOccurs.append( lMsg.getText() );
			}
		}
		else	// Upper unbounded
		{
			if ( aiMin == 0 )  // Zero to Unbounded
			{
				lMsg = new GVMessage( "dt012806", new Object[]{aDestElement.getLocalName()} );
				lOccurs.append( lMsg.getText() );
			} 
			else if ( aiMin == 1) // One to Unbounded
			{
				lMsg = new GVMessage( "dt012807", new Object[]{aDestElement.getLocalName()} );
				lOccurs.append( lMsg.getText() );
			}
			else
			{
				lMsg = new GVMessage( "dt012808", new Object[]{aDestElement.getLocalName(), Integer.toString(aiMin)} );
				lOccurs.append( lMsg.getText() );
			}	
		}

		// The text is inserted as a sibling before the element, so the element must already have a
		// parent.
		Comment lc = aDestElement.getOwnerDocument().createComment( lOccurs.toString() );
		
		aDestElement.getParentNode().insertBefore( lc, aDestElement );
	}
	
	/**
	 * Builds content for aDestElem from the definition named by aSrcElem's type, or from
	 * aCurrentSrcElem when no such definition is found.
	 */
	private void buildTemplateForComplexElem( Element aDestElem, Element aSrcElem, Element aCurrentSrcElem,
	                                          String asPrefix, String asURI ) throws javax.xml.transform.TransformerException, GVException, GNVException
	{
		Attr lComplexAttr = aSrcElem.getAttributeNode( "type"); 
		if ( lComplexAttr != null )
		{
			try
			{
				Element lComplexElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue( getDefinitions(), aSrcElem, lComplexAttr.getValue(), false );
				if ( lComplexElem != null )
					aCurrentSrcElem = lComplexElem;		
			}
			catch ( GNVSimpleSchemaElementException eeg )
			{
			}
		}
		buildDOMTree( aDestElem, aCurrentSrcElem, asPrefix, asURI, false, 1 );
	}
	
	/**
	 * Stores the built sample under the current category and template, creating either when
	 * missing. Validation info is recorded only when the sample root has a literal xmlns value;
	 * with abUseSchemaForValidation false it is recorded without a schema, otherwise only when a
	 * schema for that target namespace is found. Returns false when the user declines to overwrite
	 * an existing sample file.
	 */
	public boolean save( boolean abUseSchemaForValidation ) throws Exception
	{
		findOrCreateCat( msCat );
		GNVXMLDocComponent lXMLDoc = findTemplate( msCat, msTemplate );
		boolean lbNewTemplate = false;
		if ( lXMLDoc == null )
		{
			lXMLDoc = createTemplate( msCat, msTemplate );
			lbNewTemplate = true;
		}
		// A root named "ns1:..." carries xmlns:ns1 rather than xmlns, so such samples end up with
		// validation off and no namespace info.
		String lsURI = mSampleDoc.getDocumentElement().getAttribute( "xmlns" );
		if ( lsURI == null || lsURI.length() == 0 )
			mbValidation = false;
		GNVSchemaInfo lSchemaInfo = null;
		Vector lv = new Vector();
		if ( mbValidation )
		{
			String lsSubProjectInfo = "";
			// When the frame's factory differs from the global one, the schema name is stored with
			// the sub-project name and a colon in front of it.
			if ( GVXObjectFactory.getGNVXObjectFactory() != mFrame.getGNVXObjectFactory() )
				lsSubProjectInfo = mFrame.getGNVXObjectFactory().getXObjectStoreDriver().getProjectName() + ":";
			if ( !abUseSchemaForValidation )
			{
				lSchemaInfo = new GNVSchemaInfo( "", lsURI, "--None--" );
				lXMLDoc.setDoValidation( true );
				lv.addElement( lSchemaInfo );
				lXMLDoc.setSchemaValidationInfo( lv.elements() );
			}
			else
			{
				// Looks up the schema element whose target namespace matches the sample root's
				// URI.
				Element lSchemaElem = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS( getDefinitions(), getValidationDoc().getDocumentElement(), lsURI );
				if ( lSchemaElem != null )
				{
					lSchemaInfo = new GNVSchemaInfo( "", lsURI, lsSubProjectInfo + msSchemaWSDLName );
					lSchemaInfo.setWSDLXObject( mbWSDLValidationObject );
					lSchemaInfo.setFullElementName( lSchemaElem.getNodeName() );
					lXMLDoc.setDoValidation( true );
					lv.addElement( lSchemaInfo );
					lXMLDoc.setSchemaValidationInfo( lv.elements() );
				}
			}							
		}
		// Namespace info is set whenever the root has a default namespace, independent of
		// validation.
		if ( lsURI != null && lsURI.length() > 0 )
		{
			lSchemaInfo = new GNVSchemaInfo( "", lsURI );
			lv.clear();
			lv.addElement( lSchemaInfo );
			lXMLDoc.setSchemaNameSpacesInfo( lv.elements() );
		}
		return createNewSample( lXMLDoc, msSample, mSampleDoc, lbNewTemplate );
	}
		
	/**
	 * Writes the sample XML into the template's imports directory under the project's initial
	 * context and registers it with the template. Returns false only when the overwrite prompt is
	 * declined; I/O errors propagate.
	 */
	private boolean createNewSample( GNVXMLDocComponent aDocComponent, String asSampleName, Document aSample, boolean abNewXMLTemplate ) throws Exception
	{
		String lsImpPath = aDocComponent.getImportsPath();

		// Get the project path, append with filename and save
		String lsPrjPath = aDocComponent.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext();
		String lsSep = aDocComponent.getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();

		// The store's separator is used when given, otherwise the platform file separator.
		if ( lsSep == null )
			lsSep = File.separator;

		String lsSampleXMLName = asSampleName + ".xml";
		
		// Must be asked before any change, so declining leaves the template and the file
		// untouched.
		if ( !overwriteExistingFile( aDocComponent, lsSampleXMLName ) ) // Cancel save.
			return false; 

		// An existing entry with the same name is removed first so the add below does not leave
		// two.
		if ( aDocComponent.isSampleElementExist( lsSampleXMLName ) )
			aDocComponent.removeXMLElement( lsSampleXMLName );
		
		File lDirectory = new File( lsPrjPath + lsSep + lsImpPath );
		lDirectory.mkdirs();	// Create the imports directory if it does not exist.
		// Create the XML file	
		File lSampleFile = new File( lDirectory, lsSampleXMLName );
		// The whole document is serialized into one string and written in one call; FileWriter
		// uses the platform default encoding.
		FileWriter lWriter = new FileWriter( lSampleFile );
		String ls = com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode.getXMLString( aSample );
		lWriter.write( ls, 0, ls.length() );
		lWriter.close();
		
		String lsDir = lSampleFile.getParent() + lsSep;
		String lsSampleFileName = lSampleFile.getName();
				
		// Only a newly created template gets this sample as its default input and output.
		if ( abNewXMLTemplate )
		{
			aDocComponent.setDefaultInput( lsSampleFileName );
			aDocComponent.setDefaultOutput( lsSampleFileName );
		}
		aDocComponent.setCurrentDocDirectory( lsDir );
		aDocComponent.addXMLElement( lsSampleFileName, true );
		// The template component itself is saved last, after the sample file exists on disk.
		aDocComponent.saveToXMLFile();

		return true;
	}
	
	/**
	 * Returns false only when an existing sample file is found and the user answers No; any other
	 * answer to the dialog continues with the save.
	 */
	private boolean overwriteExistingFile( GNVXMLDocComponent aComponent, String asFileName )
	{
		String lsSampleName = GNVXMLDocComponent.getFileNameWithoutPath( asFileName );		
		String lsImpPath = aComponent.getImportsPath();

		// Get the project path, append with filename and save
		String lsPrjPath = aComponent.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext();
		String lsSep = aComponent.getGNVXObjectFactory().getXObjectStoreDriver().getSeparator();
		
		if ( lsSep == null )
			lsSep = File.separator;
			
		// The path is built the same way as the one createNewSample writes to.
		File lSampleFile = new File( new File( lsPrjPath + lsSep + lsImpPath ), lsSampleName );
		if ( lSampleFile.exists() ) // Prompt for confirmation for overwrite
		{
			GVMessage lMsg = new GVMessage( "dt011701", new Object[]{lsSampleName, aComponent.getImportsPath()} );
			int liRet = GVOptionPane.showConfirmDialog( mFrame, lMsg.getText(), lMsg.getTitle(), JOptionPane.YES_NO_OPTION );
			if ( liRet == JOptionPane.NO_OPTION )
				return false;
		}
		return true;
	}	
 	
	/**
	 * Category names are compared without regard to case; a missing category is created through
	 * the explorer frame.
	 */
	private void findOrCreateCat( String asCat ) throws Exception
	{
		Enumeration lEnum = GVXObjectFactory.getXmlCategories( getGNVXObjectFactory() );
		boolean lbFound = false;
		while ( lEnum.hasMoreElements() )
		{
			GNVXObjectInfo lXObjectCat = (GNVXObjectInfo)lEnum.nextElement();
			if ( lXObjectCat.getXObjectName().equalsIgnoreCase( asCat ) )
			{
				lbFound = true;
				break;
			}
		}
		if ( !lbFound )
		{
			mFrame.getExplorerFrame().addXMLCategory( asCat );
		}
	}
	
	
	/**
	 * Returns a new document object for the first template whose name matches without regard to
	 * case, or null when the category lists none.
	 */
	private GNVXMLDocComponent findTemplate( String asCat, String asTemplate ) throws Exception
	{
		GNVXMLDocComponent lXMLDocComponent = null;
		Enumeration e = GVXObjectFactory.getXMLDocList( asCat, getGNVXObjectFactory() );
		if ( e != null )
		{
			while ( e.hasMoreElements() )
			{ 
				GNVXObjectInfo lxInfo = (GNVXObjectInfo)e.nextElement();
				if ( lxInfo.getXObjectName().equalsIgnoreCase( asTemplate ) )
				{
					lXMLDocComponent = (GNVXMLDocComponent)getGNVXObjectFactory().createXMLDocObject( asCat, asTemplate );
					break;
				}
			}
		}	
		return lXMLDocComponent;
	}
	
	private GNVXObjectFactory getGNVXObjectFactory()
	{
		return GVXObjectFactory.getGNVXObjectFactory();
	}
	
	/**
	 * Creates an empty template in the factory of the category's sub-project, naming its category
	 * by the local part of the category name.
	 */
	private GNVXMLDocComponent createTemplate( String asCat, String asTemplate ) throws Exception
	{
		GNVXObjectFactory lFactory = GVXObjectFactory.getGNVXObjectFactory();
		lFactory = lFactory.findFactory( GNVXObjectFactory.getSubProjectName(asCat) );

        GNVXMLDocComponent lXMLDocComponent = null;
        
        lXMLDocComponent = (GNVXMLDocComponent)lFactory.createXObject( "xmldoc" );
        
		lXMLDocComponent.setName( asTemplate );
		lXMLDocComponent.setCategory( GNVXObjectFactory.getLocalName(asCat) );			
		
		return lXMLDocComponent;
	}
	
	/**
	 * Makes a sample document for one top-level element declaration of aDoc's root, using
	 * aSchemaCreator to fill its content. With a null root name, more than one named top-level
	 * child of any kind throws dt012703 and the first element declaration is used; build failures
	 * are wrapped in dt012704.
	 */
	public static Document buildDocumentFromSchema( Document aDoc, String asRootElem,
										 GVSchemaWSDLTemplateCreator aSchemaCreator ) throws GVException
	{
		Element lSchemaElem = null;
		NodeList ln = aDoc.getDocumentElement().getChildNodes();
		if ( asRootElem == null )
		{
			int liElements = 0;
			for ( int i = 0; i < ln.getLength(); i++ )
			{
				if ( ln.item(i).getNodeType() == Node.ELEMENT_NODE )
				{
					Element lChild = (Element)ln.item(i);
					if ( lChild.getAttribute( "name" ).length() > 0 )
						liElements++;
				}
			}
			if ( liElements > 1 )
				throw new GVException( "dt012703" );
		}
		// The first element declaration whose name matches is taken; later ones with the same name
		// are ignored.
		for ( int i = 0; i < ln.getLength(); i++ )
		{
			if ( ln.item(i).getNodeType() == Node.ELEMENT_NODE )
			{
				Element lChild = (Element)ln.item(i);
				if ( "element".equals(lChild.getLocalName()) )
				{
					String lsName = lChild.getAttribute( "name" );
					if ( asRootElem == null || asRootElem.equals(lsName) )
					{
						lSchemaElem = lChild;
						break;
					}
				}
			}
		}
		
		boolean lbUseSchemaForValidation = false;
		// Runs outside the try, so failures here are not wrapped in dt012704.
		Document lDoc = createSampleDoc( aDoc, lSchemaElem );
		try
		{
			// Documentation of the chosen declaration goes before the root element, in document
			// order.
			Element[] lnL = aSchemaCreator.getDefinitions().getElementsByLocalName( lSchemaElem, "documentation", asStopAtElements );
			if ( lnL != null && lnL.length > 0 )
			{
				for ( int i = 0; i < lnL.length; i++ )
				{
					Comment lc = lDoc.createComment( GNVXMLDocument.getNodeStringValue((Element)lnL[i]) );				
					lDoc.getDocumentElement().getParentNode().insertBefore( lc, lDoc.getDocumentElement() );
				}			
			}
	
			// The visited map is cleared and the save flag set before building, since buildDOMTree
			// does nothing while the flag is off.
			aSchemaCreator.reset();
			aSchemaCreator.setSaveInProgress( true );
			aSchemaCreator.buildDOMTree( lDoc.getDocumentElement(), lSchemaElem );
			aSchemaCreator.adjustAllSamples();
		}
		catch ( Exception ex )
		{
			throw new GVException( "dt012704", ex );
		}
		finally
		{
			// Clearing the flag in finally keeps later buildDOMTree calls inert even after a
			// failed build.
			aSchemaCreator.setSaveInProgress( false );
		}
		return lDoc;
	}

	/**
	 * Creates the empty sample document with its root element named after the declaration. With a
	 * target namespace, elementFormDefault="qualified" gives an unprefixed root with xmlns set,
	 * otherwise the root is "ns1:" prefixed with xmlns:ns1; name "Order" and target "urn:a"
	 * unqualified give ns1:Order. Without a target namespace the root has none.
	 */
	private static Document createSampleDoc( Document aDoc, Element aRootElement )
	{
		Element lSchema = GNVWSDLSchemaHelper.findDOMSchemaElement(aRootElement);
		boolean lbAddNs1 = true;
		if ( lSchema != null )
		{
			if ( "qualified".equals(lSchema.getAttribute("elementFormDefault")) )
			{
				lbAddNs1 = false;
			}
		}
		Document lDoc = GNVXMLFactory.createDocument(); 
		Element lSchemaElement = aDoc.getDocumentElement();
		Attr lTargetNSNode = GNVWSDLSchemaHelper.getTargetNSNode( lSchemaElement );
		String lsXMLSampleRootName = aRootElement.getAttribute( "name" );
		if ( lTargetNSNode != null )
		{
			String lsTargetURI = lTargetNSNode.getValue();
			if ( !lbAddNs1 )
			{
				
				Element lRootElem = lDoc.createElementNS( lsTargetURI, lsXMLSampleRootName );
				lDoc.appendChild( lRootElem );
				lRootElem.setAttribute( "xmlns", lsTargetURI );				
			}
			else
			{
				Element lRootElem = lDoc.createElementNS( lsTargetURI, "ns1:" + lsXMLSampleRootName );
				lDoc.appendChild( lRootElem );
				lRootElem.setAttribute( "xmlns:ns1", lsTargetURI );
			}
		}		
		else
		{
			Element lRootElem = lDoc.createElement( lsXMLSampleRootName );
			lDoc.appendChild( lRootElem );
		}
		return lDoc;
	}


	
	/** Buils the elementInfoArray */
	
	private void addElementInfo( Element aElement )
	{
		// The array starts with GROW_BY slots and grows by GROW_BY when full; the eleventh add
		// copies ten records into a twenty-slot array.
		if ( mInfoArray == null )
		{
			mInfoArray = new GVWSDLToSampleGenElementInfo[ GROW_BY ];
			miCurrentPos = 0;
		}
		else
		{
			if ( miCurrentPos == mInfoArray.length )
			{
				GVWSDLToSampleGenElementInfo[] li = new GVWSDLToSampleGenElementInfo[ mInfoArray.length + GROW_BY ];
				System.arraycopy( mInfoArray, 0, li, 0, mInfoArray.length );
				mInfoArray = li;
			}
		}
		GVWSDLToSampleGenElementInfo lInfo = new GVWSDLToSampleGenElementInfo( aElement );
		mInfoArray[ miCurrentPos++ ] = lInfo;
	}

	/**
	 * Valid only after at least one addElementInfo call; it always returns the newest record, not
	 * the record of the element being walked.
	 */
	private GVWSDLToSampleGenElementInfo getCurrentElementInfo()
	{
		return mInfoArray[ miCurrentPos - 1 ];
	}
	
	public GVWSDLToSampleGenElementInfo[] getElementInfoArray()
	{
		return mInfoArray;
	}
	
	public void setMinElemsForUnboundedOccurs( int ai )
	{
		miMinElementsInArray = ai;
	}

	public int getMinElemsForUnboundedOccurs()
	{
		return miMinElementsInArray;
	}

	/* After building the initial samples using the rules in the 
	 * wsdl file, we want to quickly sequentially go through each element
	 * to adjust the # of occurrance of the sample to the minimum
	 * required in the element or what the user desires.
	 */
	public void adjustAllSamples()
	{
		// Records are handled from last to first, so child elements are valued and cloned before
		// their parent is copied, and each parent copy carries its finished children. Clones are
		// not added to the array, so they are never processed again. An exception ends the pass,
		// keeping the changes made so far.
		GVWSDLToSampleGenElementInfo[] lInfoArray = getElementInfoArray();
		if ( lInfoArray == null )
			return;
		try
		{
			for ( int  i = lInfoArray.length - 1; i  >= 0; i-- )
			{
				GVWSDLToSampleGenElementInfo lInfo = lInfoArray[i];
				
				if ( lInfo == null ) // Unused slot at the end of the array
					continue;
				
				int liRepeatNum = 0;
				// The copy count is the larger of the two wishes; unbounded with a setting of 3
				// and minOccurs 2 gives max(2, 1) = 2 extra copies.
				if ( lInfo.getMaxOccurs() == -1 && getMinElemsForUnboundedOccurs() > 1 )
				{				
					liRepeatNum = getMinElemsForUnboundedOccurs() -1;
				}
				if ( lInfo.getMinOccurs() > 1 && lInfo.getMinOccurs() - 1 > liRepeatNum )
				{
					liRepeatNum = lInfo.getMinOccurs() - 1;
				}
				Element lElem = (Element) lInfo.getDOMNode();
				Document lDoc = lElem.getOwnerDocument();
				// The xsi and xsd declarations are added to the root once, the first time any
				// element needs a type attribute.
				if ( getCreateXsiTypesForElements() && lInfo.getDataType().length() > 0 )
				{
					Element lRootElement = lDoc.getDocumentElement();
					if ( lRootElement.getAttribute("xmlns:xsi").length() == 0 )
					{
						lRootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" );
						lRootElement.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema" );
					}
					lElem.setAttribute("xsi:type", "xsd:" + lInfo.getDataType() );
				}
				Element lParent = (Element)lElem.getParentNode();
				String lsValue = GNVXMLDocument.getNodeStringValue( lElem );
				String lsDataType = lInfo.getDataType();

				// Give empty elements of numeric or boolean datatype a sample value.
				if ( lsValue == null || lsValue.length() == 0 )
				{
					if ( "int".equals(lsDataType) || "integer".equals(lsDataType) ||
						 "unsignedInt".equals(lsDataType) || "long".equals(lsDataType) ||
						 "unsignedLong".equals(lsDataType) || "short".equals(lsDataType) ||
						 "byte".equals(lsDataType) || "unsignedShort".equals(lsDataType) ||
						 "unsignedByte".equals(lsDataType) || "nonNegativeInteger".equals(lsDataType) ||
						 "nonPositiveInteger".equals(lsDataType) || "unsignedShort".equals(lsDataType) )
					{
						GNVXMLDocument.setNodeStringValue( lElem, "0" );
						lInfo.setInitialValue( "0" );
					}
					else if ( "positiveInteger".equals( lsDataType) )
					{
						GNVXMLDocument.setNodeStringValue( lElem, "1" );
						lInfo.setInitialValue( "1" );
					}
					else if ( "negativeInteger".equals(lsDataType) )
					{
						GNVXMLDocument.setNodeStringValue( lElem, "-1" );							
						lInfo.setInitialValue( "-1" );
					}
					else if ( "float".equals(lsDataType ) || "double".equals(lsDataType) ||
							  "decimal".equals(lsDataType) )
					{
						GNVXMLDocument.setNodeStringValue( lElem, "0.0" );
						lInfo.setInitialValue( "0.0" );
					}
					else if ( "boolean".equals(lsDataType) )
					{
						GNVXMLDocument.setNodeStringValue( lElem, "true" );
						lInfo.setInitialValue( "true" );
					}
				}																		
				// Each copy is made with GNVXMLFactory.importNode with the deep flag set and
				// inserted before the original, so comments placed before the original stay ahead
				// of all copies.
				for ( int  liRepeat = 0; liRepeat < liRepeatNum; liRepeat++ )
				{
					Element lCloneElement = (Element)GNVXMLFactory.importNode( lDoc, lElem, true );
					lParent.insertBefore( lCloneElement, lElem );
				}
			}
		}
		catch ( Exception ex )
		{
		}
	}

} // end of GVSchemaWSDLTemplateCreator
