package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * LogicalTester allows to perform a few tests on formatdescriptions in EDIML
 * format. It normalizes the name attribute of each element and
 * checks if maxRepeat is less the minRepeat, if the first segment of a
 * SegmentGroup is not mandatory, if the identification string of a
 * SegmentGroup is the same as its first child elements identification string,
 * and if the delimiter of a segment is not defined although it is necessary.
 */

public class LogicalTester
{

	/**
	 * creates a logical test object.
	 */
	public LogicalTester()
	{
	}

	/**
	 * A segment without a delimiter can only be split by fixed lengths, so any variable-length
	 * data element in it is an error.
	 */
	protected void segmentDelimiterError( Element node )
			throws GNVEDIParserException
	{
		if ( node.getTagName().equals( "Segment" ) )
		{
			String delimiter = Tags.getDelimiter( node );
			// An empty delimiter string means none is defined.
			if ( delimiter.length() == 0 )
			// delimiter necessary if there are dataelements with min length <> max length
			{
				NodeList children = node.getChildNodes();
				if ( containsDEWithDynamicLength( children ) )
				{
					throw new GNVEDIParserException( "segment.needs.delimiter",
							new Object[] { Tags.getNodePath( node ) } );
				}
			}
		}
	}

	/**
	 * Searches all descendants, not just direct children, so data elements inside composites are
	 * also found.
	 */
	protected boolean containsDEWithDynamicLength( NodeList children )
	{
		boolean isDynamicDE = false;
		for ( int i = 0; i < children.getLength(); i++ )
		{
			if ( children.item( i ).getNodeType() == Node.ELEMENT_NODE )
			{
				Element element = (Element) children.item( i );

				if ( element.hasChildNodes() )
				{
					// Continues the scan after a hit; the result is the same, only the loop does
					// not stop early.
					isDynamicDE |= containsDEWithDynamicLength( element
							.getChildNodes() );
				}

				if ( element.getTagName().equals( "DataElement" ) )
				{
					isDynamicDE |= Tags.getMinLength( element ) != Tags
							.getMaxLength( element );
				}
			}
		}
		return isDynamicDE;
	}

	/**
	 * Only the first Segment child is checked; nested groups and non-Segment elements before it
	 * are skipped over.
	 */
	protected void errorFirstElementIsntMandatory( Element node )
			throws GNVEDIParserException
	{
		if ( node.getTagName().equals( "SegmentGroup" ) )
		{

			NodeList children = node.getChildNodes();
			for ( int i = 0; i < children.getLength(); ++i )
			{
				if ( children.item( i ).getNodeType() == Node.ELEMENT_NODE )
				{
					Element child = (Element) children.item( i );
					if ( child.getTagName().equals( "Segment" ) )
					{
						if ( Tags.getMinRepeat( child ) == 0 )
						{
							throw new GNVEDIParserException(
									"firstsegment.notmandatory",
									new Object[] { Tags.getNodePath( node ) } );
						}
						// first segment has been found
						return;
					}
				}
			}
		}
	}

	/**
	 * Only the first element child of a SegmentGroup is compared, whatever its tag; a group with
	 * no element children passes.
	 */
	protected void errorIdentifiersAreNotEqual( Element node )
			throws GNVEDIParserException
	{
		// Read for every node, but used only for SegmentGroup elements.
		String groupId = Tags.getId( node );

		if ( node.getTagName().equals( "SegmentGroup" ) )
		{
			NodeList children = node.getChildNodes();
			for ( int i = 0; i < children.getLength(); ++i )
			{
				if ( children.item( i ).getNodeType() == Node.ELEMENT_NODE )
				{
					Element segment = (Element) children.item( i );
					String segmentId = Tags.getId( segment );
					if ( segmentId.equals( groupId ) )
					{
						return;
					}
					throw new GNVEDIParserException( "identifiers.not.equal",
							new Object[] { Tags.getNodePath( node ) } );
				}
			}
		}
	}

	protected void ensureProperNameAttribute( Element node )
	{
		// Spaces become underscores and a leading digit gets an underscore prefix, so the name can
		// serve as an XML element name, e.g. "1 Line" becomes "_1_Line".
		String name = Tags.getName( node ).replace( ' ', '_' );
		if ( name.length() == 0 )
		{
			// Empty names are replaced so every element ends up with a non-empty name.
			name = "noname";
		}
		else if ( Character.isDigit( name.charAt( 0 ) ) )
		{
			name = "_" + name;
		}
		node.setAttribute( "name", name );
	}

	protected void errorWrongRepeat( Element node )
			throws GNVEDIParserException
	{
		int minRepeat = Tags.getMinRepeat( node );
		int maxRepeat = Tags.getMaxRepeat( node );
		// Equal values are allowed; only a minimum above the maximum is rejected.
		if ( minRepeat > maxRepeat )
		{
			throw new GNVEDIParserException( "minrepeat.gt.maxrepeat",
					new Object[] { Tags.getNodePath( node ) } );
		}
	}

	/**
	 * performs the logical test.
	 * 
	 * 
	 * Every element child of the node is tested, then each child is tested
	 * recursively. The tests performed on an element are:
	 * <UL>
	 * <LI>Normalizes the name attribute
	 * <LI>Checks if maxRepeat is less the minRepeat
	 * <LI>Checks if the first segment of a SegmentGroup is mandatory
	 * <LI>Checks if the identification string of a SegmentGroup is the same as
	 * its first child elements identification string.
	 * <LI>Checks if the delimiter of a segment is not defined although it is necessary
	 * </UL>
	 * 
	 * @param node
	 *            The XML node to be tested
	 */
	public void performLogicalTest( Node node ) throws GNVEDIParserException
	{
		if ( node.hasChildNodes() )
		{
			NodeList children = node.getChildNodes();
			for ( int i = 0; i < children.getLength(); ++i )
			{
				if ( children.item( i ).getNodeType() == Node.ELEMENT_NODE )
				{
					Element child = (Element) children.item( i );
					// Runs before the checks, so the name is normalized even if a later check
					// throws and stops the test.
					ensureProperNameAttribute( child );
					errorWrongRepeat( child );
					errorFirstElementIsntMandatory( child );
					errorIdentifiersAreNotEqual( child );
					segmentDelimiterError( child );
				}
				// Recurses into every child, including text nodes, which simply have no children
				// to test.
				performLogicalTest( children.item( i ) );
			}
		}
	}
}
