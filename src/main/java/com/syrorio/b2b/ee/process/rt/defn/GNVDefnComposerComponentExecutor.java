/*
 * Describes an activity executor that runs a component chosen by type and name, and turns that
 * component's document definitions into pick-list message content. The type and name are kept
 * under an internal child element: readChildElement picks them out when reading, and
 * writeChildElements emits them when writing. populateMessageForPickList builds the component
 * through the parent activity's object factory and copies its input or output documents into the
 * caller's message document.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Defines the Composer Component executor activity
 **/
public class GNVDefnComposerComponentExecutor extends GNVDefnActivityExecutor
{

	/**
	 * A new, empty executor is labelled "Composer Component"; the Element constructor leaves the
	 * type to whatever the DOM attributes supply.
	 */
	public GNVDefnComposerComponentExecutor()
	{
		super();
		msType = "Composer Component";
	}

	public GNVDefnComposerComponentExecutor( Element erRoot )
	{
		super();
		readFromDOM( erRoot );
	}

	protected void readChildElement( Element erRoot )
	{
		String sName = erRoot.getNodeName();
		// Element children of internal are fed back through this same method, so componenttype and
		// componentname are found inside it; text and other non-element nodes are skipped.
		if( sName.equals( "internal" ) )
		{
			NodeList nlChildren = erRoot.getChildNodes();
			int nCount = nlChildren.getLength();
			for( int i = 0; i < nCount; i++ )
			{
				Node node = nlChildren.item( i );
				if( node.getNodeType() == Node.ELEMENT_NODE )
				{
					readChildElement( (Element) node );
				}
			}
		}
		else if( sName.equals( "componenttype" ) )
		{
			setComponentType( GNVBase.getElementAttribute( erRoot, "name" ) );
		}
		else if( sName.equals( "componentname" ) )
		{
			setComponentName( GNVBase.getElementAttribute( erRoot, "name" ) );
		}
		else
		{
			super.readChildElement( erRoot );
		}
	}

	protected void writeChildElements( Element erParent )
	{
		super.writeChildElements( erParent );

		// The internal element is added even when both values are null, giving an empty internal
		// element.
		Element erInternal = GNVBase.createSubElement( erParent, "internal" );

		if( getComponentType() != null )
		{
			Element erComponentType = GNVBase.createSubElement( erInternal, "componenttype" );
			erComponentType.setAttribute( "name", getComponentType() );
		}

		if( getComponentName() != null )
		{
			Element erComponentName = GNVBase.createSubElement( erInternal, "componentname" );
			erComponentName.setAttribute( "name", getComponentName() );
		}
	}

	/**
	 * Adds the Composer Component message definition.
	 *
	 * @param messageDocument The XML document for a Composer Component message
	 * @param nodeName The kind of message: "input", "output" or "fault"
	 *
	 */
	public void populateMessageForPickList( Document messageDocument, String nodeName )
	{
		String componentType = getComponentType();
		String componentName = getComponentName();

		// Obtained outside the try, so a missing parent activity fails with an exception to the
		// caller instead of being caught below.
		GNVXObjectFactory factory = getXObjectFactory();
		try
		{
			GNVActionComponent component = (GNVActionComponent)factory.createXObjectByName( componentType, componentName );
			if( nodeName.equals( "input" ) )
			{
				for( int i = 0; i < component.getInputDocCount(); i++ )
				{
					// One wrapper element per input document, named after it, so input documents A
					// and B give <A>...</A><B>...</B> under the root; each document is imported
					// before appending because a DOM node cannot be appended to a document other
					// than its owner.
					Node createChild = (Node)messageDocument.createElement( component.getInputDocument( i ).getName() );
					messageDocument.getDocumentElement().appendChild( createChild );
					Document doc = component.getInputDoc( i );
					if( doc != null && doc.getDocumentElement() != null )
					{
						Node impNode = messageDocument.importNode( doc.getDocumentElement(), true );
						createChild.appendChild( impNode );
					}
				}
			}
			else if( nodeName.equals( "output" ) )
			{
				for( int i = 0; i < component.getOutputDocCount(); i++ )
				{
					Node createChild = (Node)messageDocument.createElement( component.getOutputDocument( i ).getName() );
					messageDocument.getDocumentElement().appendChild( createChild );
					Document doc = component.getOutputDoc( i );
					if( doc != null && doc.getDocumentElement() != null )
					{
						Node impNode = messageDocument.importNode( doc.getDocumentElement(), true );
						createChild.appendChild( impNode );
					}
				}
			}
			else if( nodeName.equals( "fault" ) )
			{
				populateStandardFaultMessages( messageDocument );
			}
		}
		catch( Throwable e )
		{
			// Any failure, including a bad cast or a null nodeName, is only printed, leaving the
			// message document partly filled.
			e.printStackTrace();
		}
	}
}
