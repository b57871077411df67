/*
 * Serializes a tree of StructureElements to a file as XML. write emits the XML declaration and a
 * Message root element. That element's standard, version, release and name come from the root's
 * StructureElement when it is a Message and the field is non-empty; otherwise they are "UNKNOWN".
 * writeRecursive then writes one element per child node, indented four spaces per level, after any
 * description comments. Data elements become empty tags and other kinds enclose their children.
 */
package com.syrorio.b2b.ee.edi.rt.formatparser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Writes a structure tree to a file as XML; text is encoded as ISO-8859-1, as the header declares.
 */
public class TreeOutputStream extends FileOutputStream
{
    
	/**
	 * Opens the named file for writing a structure tree as XML.
	 */
	public TreeOutputStream (String fileName)
    throws FileNotFoundException
    {
		super (fileName);
	}


	public void write(DefaultMutableTreeNode tree) throws IOException
	{
		String sQualifiedName = "UNKNOWN";
		String sVersion = "UNKNOWN";
		String sRelease = "UNKNOWN";
		String sMessageName = "UNKNOWN";

		// output header
		write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n".getBytes());

		// try to ferret out the actual values
		if (tree.getUserObject()!=null)
		{
			// The root's user object must be a StructureElement if it is present.
			StructureElement se = (StructureElement) tree.getUserObject();
			// A root of any other kind leaves all four header values at "UNKNOWN".
			if (se.elementType.equals("Message"))
			{
				if (se.standard.length()>0)
				{
					sQualifiedName = se.standard;
				}
				if (se.version.length()>0)
				{
					sVersion = se.version;
				}
				if (se.release.length()>0)
				{
					sRelease = se.release;
				}
				if (se.messageName.length()>0)
				{
					sMessageName = se.messageName;
				}

            }
		}

		// The repeat counts on the root are fixed at minRepeat 0 and maxRepeat 1; the root's own
		// name, delimiter and identifier are not written.
		write(("<Message maxRepeat=\"1\" minRepeat=\"0\" name=\"" + sMessageName + "\" release=\"" + sRelease + "\" standard=\"" + sQualifiedName + "\" version=\"" + sVersion + "\" xmlns=\"" + "http://novell/extendComposer/edi" + "\">").getBytes("ISO-8859-1"));

		// recursive processing of tree to write out elements
		writeRecursive(tree.children(), 1);
	
		// The stream is left open, so the caller must close it to finish the file.
		write("\n</Message>".getBytes());
	}


	protected void writeRecursive(Enumeration i, int depth) throws IOException
	{
		while (i.hasMoreElements())
        {
			// Each node's user object must be a StructureElement, so the whole tree must be built
			// from them.
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) i.nextElement();
			StructureElement se = (StructureElement) child.getUserObject();

			writeBlanks(depth);

			// Descriptions are written as separate comments on their own indented lines before the
			// element.
			if (se.description.length() > 0)
			{
				write(("<!--" + se.description + "-->").getBytes("ISO-8859-1"));
				writeBlanks(depth);
			}

			if (se.valueDescription.length() > 0)
			{
				write(("<!--" + se.valueDescription + "-->").getBytes("ISO-8859-1"));
				writeBlanks(depth);
			}

			// Data elements are written as leaves, so any child nodes under a data element are not
			// written.
			if (se.elementType.equals("DataElement"))
			{
				// data elements are written as empty tags
				write(("<" + se.elementType + " " + getAttributes(se) + "/>").getBytes("ISO-8859-1"));   
			}
			else
			{
				write(("<" + se.elementType + " " + getAttributes(se) + ">").getBytes("ISO-8859-1"));
				
				// Children are indented one level deeper, and the closing tag returns to this
				// node's depth.
				writeRecursive(child.children(), depth + 1);

				writeBlanks(depth);
				// complete tag
				write(("</" + se.elementType + ">").getBytes("ISO-8859-1"));
			}
		}
	}

	protected void writeBlanks(int depth) throws IOException
	{
		// Starts a new line and then adds four spaces per level; depth 2 gives a newline followed
		// by 8 spaces.
		StringBuffer sb = new StringBuffer("\n");
		for (int i = 0; i < depth; i++)
			sb.append("    ");
		write(sb.toString().getBytes());
	}


	/**
	 * Builds the attribute string representing this structure element
	 */
	protected String getAttributes(StructureElement se)
	{
		// Attribute order is always name, minRepeat, maxRepeat, then the data-element fields, then
		// delimiter, id and hideElement; each attribute ends with a space.
		StringBuffer sb = new StringBuffer();
		sb.append("name").append("=\"").append(se.name).append("\" ");
		sb.append("minRepeat").append("=\"").append(se.minRepeat).append("\" ");
		sb.append("maxRepeat").append("=\"").append(se.maxRepeat).append("\" ");

		if (se.elementType.equals("DataElement"))
		{
			sb.append("minLength").append("=\"").append(se.minLength).append("\" ");
			sb.append("maxLength").append("=\"").append(se.maxLength).append("\" ");

			// An empty default value leaves the attribute out.
			if (se.defaultValue.length() != 0)
			{
				sb.append("default").append("=\"").append(se.defaultValue).append("\" ");
			}

			sb.append("type").append("=\"").append(se.type).append("\" ");
		}

		// Delimiter and id are left out when empty, so a segment group with no identifier has
		// neither.
		if (se.delimiter.length() != 0)
			sb.append("delimiter").append("=\"").append(se.delimiter).append("\" ");

		if (se.identifier.length() != 0)
			sb.append("id").append("=\"").append(se.identifier).append("\" ");
		
		// is only used in Segment node.
		if (se.hideElement)
			sb.append("hideElement").append("=\"1\" ");

		return sb.toString();
	}
}
