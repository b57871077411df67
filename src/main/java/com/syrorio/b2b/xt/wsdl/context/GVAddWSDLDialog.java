package com.syrorio.b2b.xt.wsdl.context;

import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVXMLResourceWindow;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Dialog that adds an element to the WSDL open in a resource window: OK builds the element's
 * text from the fields (getString), which the window inserts at its caret. The names offered are
 * those of the WSDL as its text stands; prefixes are the ones the definitions element declares.
 */
abstract class GVAddWSDLDialog extends JDialog
{
	static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/", SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

	Element mDefs;
	private final JInternalFrame mWindow;
	/**
	 * Zero rows with two columns lets the grid grow one label/field pair per row.
	 */
	private final JPanel mFields = new JPanel(new GridLayout(0, 2, 6, 4));
	private String msDecls = "";
	private String msText;

	GVAddWSDLDialog(JFrame aOwner, JInternalFrame aWindow, String asTitle)
	{
		// Modal, so the caller's setVisible(true) returns only once OK or Cancel hides the dialog.
		super(aOwner, asTitle, true);
		mWindow = aWindow;
		GVXMLResourceWindow lWindow = (GVXMLResourceWindow) aWindow;
		Document lDoc;
		try
		{
			// The window's current text is parsed so the names offered follow its edits; if the
			// parse fails, the window's own document is used instead.
			lDoc = GNVXMLFactory.createParser(lWindow.getGNVXObjectFactory().getXObjectStoreDriver())
				.parseXML(new StringReader(lWindow.getComponentString()));
		}
		catch (Exception e)
		{
			lDoc = lWindow.getDocument().getDocument();
		}
		mDefs = lDoc.getDocumentElement();
		mFields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GVButton lOK = new GVButton(GVMessage.getMsg("OK"));
		GVButton lCancel = new GVButton(GVMessage.getMsg("Cancel"));
		lOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok();
			}
		});
		lCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		JPanel lButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lButtons.add(lOK);
		lButtons.add(lCancel);
		getContentPane().add(mFields, BorderLayout.CENTER);
		getContentPane().add(lButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(lOK);
	}

	void addField(String asLabel, JComponent aField)
	{
		mFields.add(new JLabel(GVMessage.getMsg(asLabel)));
		mFields.add(aField);
		// The dialog is packed and centred again after each field, so it fits every field added so
		// far.
		pack();
		setLocationRelativeTo(mWindow);
	}

	/** A combo box of the names of the WSDL's elements of that kind, qualified; one can type others. */
	JComboBox names(String asKind, boolean abEmpty)
	{
		Vector lNames = new Vector();
		if (abEmpty)
			lNames.add("");
		for (Node n = mDefs.getFirstChild(); n != null; n = n.getNextSibling())
			if (isWSDL(n, asKind))
				lNames.add(qname(mDefs.getAttribute("targetNamespace"), ((Element) n).getAttribute("name")));
		JComboBox lBox = new JComboBox(lNames);
		lBox.setEditable(true);
		return lBox;
	}

	static boolean isWSDL(Node aNode, String asKind)
	{
		// For a node with no namespace, getLocalName can be null, and the test then yields false.
		return aNode instanceof Element && WSDL_NS.equals(aNode.getNamespaceURI()) && asKind.equals(aNode.getLocalName());
	}

	/**
	 * Writes the element's text from the fields; the declarations of prefixes the WSDL lacks are
	 * added to it afterwards.
	 * @return null, or the label of a field that must be filled in
	 */
	abstract String build(StringBuffer aText);

	void ok()
	{
		StringBuffer lText = new StringBuffer();
		String lsMissing = build(lText);
		if (lsMissing != null)
		{
			GVOptionPane.showMessageDialog(this, GVMessage.getMsg("context.GVAddWSDLDialog.Missing") + " " + GVMessage.getMsg(lsMissing));
			return;
		}
		// Declarations go into the first tag, before its '>' or before the '/' of '/>'. Since the
		// text starts with '<', liEnd - 1 is never negative.
		int liEnd = lText.indexOf(">");
		if (lText.charAt(liEnd - 1) == '/')
			liEnd--;
		// A trailing newline is added so the inserted element ends its own line.
		msText = lText.insert(liEnd, msDecls).append('\n').toString();
		setVisible(false);
	}

	public boolean isConfirmed()
	{
		return msText != null;
	}

	/** The text of the element to add, once confirmed. */
	public String getString()
	{
		return msText;
	}

	/** The value of a text field or combo box, trimmed. */
	static String value(Object aField)
	{
		// An editable combo box is read from its editor, so typed text counts even before it is
		// committed.
		Object lValue = !(aField instanceof JComboBox) ? ((javax.swing.text.JTextComponent) aField).getText()
			: ((JComboBox) aField).isEditable() ? ((JComboBox) aField).getEditor().getItem() : ((JComboBox) aField).getSelectedItem();
		return lValue == null ? "" : lValue.toString().trim();
	}

	/** The name qualified with the WSDL's prefix for the namespace (none for its default namespace). */
	String qname(String asNS, String asLocal)
	{
		String lsDefault = null;
		// For the document element only the element itself is checked, because its parent is the
		// Document, not an Element.
		for (Node n = mDefs; n instanceof Element; n = n.getParentNode())
		{
			NamedNodeMap lAttrs = n.getAttributes();
			for (int i = 0; i < lAttrs.getLength(); i++)
			{
				Attr a = (Attr) lAttrs.item(i);
				// The first matching prefix wins; the default namespace is taken from the nearest
				// element that declares one.
				if (a.getName().startsWith("xmlns:") && a.getValue().equals(asNS))
					return a.getName().substring(6) + ":" + asLocal;
				if (lsDefault == null && a.getName().equals("xmlns"))
					lsDefault = a.getValue();
			}
		}
		if (asNS.equals(lsDefault))
			return asLocal;
		String lsPrefix = asNS.equals(WSDL_NS) ? "wsdl" : asNS.equals(SOAP_NS) ? "soap" : "tns";
		// Each prefix is declared at most once. msDecls builds up across build calls, so an OK
		// retried after a missing field keeps earlier declarations.
		if (msDecls.indexOf("xmlns:" + lsPrefix + "=") < 0)
			msDecls += attr("xmlns:" + lsPrefix, asNS);
		return lsPrefix + ":" + asLocal;
	}

	String wsdl(String asLocal)
	{
		return qname(WSDL_NS, asLocal);
	}

	static String attr(String asName, String asValue)
	{
		// '&' is replaced first so the entities added next are not escaped twice; for example a&"b
		// becomes a&amp;&quot;b.
		return " " + asName + "=\"" + asValue.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}
}
