package com.syrorio.b2b.dt.action;

import com.syrorio.b2b.dt.GVActionEditCommand;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.dt.action.factory.IGVInstallableActionFactory;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.Dimension;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The action types the designer offers: their display names, the lists of a category (Common's
 * GVActionFactory.category.NAME), new actions made by the project's runtime action factories,
 * and the editor of an action, which edits its XML definition.
 */
public class GVActionFactory
{
	static final GNVResourceBundle sCommon = GNVResourceBundle.getBundle("com.syrorio.b2b.dt.Common");

	public static String getActionFactoryDisplayName(String asType)
	{
		// A missing key falls back to the type itself, so unlisted types still show a name.
		String lsKey = "GVActionFactory." + asType;
		return sCommon.hasKey(lsKey) ? sCommon.getString(lsKey) : asType;
	}

	/** Pairs of display name and action type of the category's actions. */
	public static Enumeration getActionDisplayListByCategory(String asCategory)
	{
		Vector lv = new Vector();
		String lsKey = "GVActionFactory.category." + asCategory;
		// Types are split at commas and spaces, so "A, B,C" gives A, B and C; an unknown category
		// gives an empty list.
		for (StringTokenizer t = new StringTokenizer(sCommon.hasKey(lsKey) ? sCommon.getString(lsKey) : "", ", "); t.hasMoreTokens();)
		{
			String lsType = t.nextToken();
			// The key is the display name, the value the action type.
			lv.addElement(new GNVKeyValuePair(getActionFactoryDisplayName(lsType), lsType));
		}
		return lv.elements();
	}

	/** A new action of the type for the component, or null when the project has no such action type. */
	public static IGNVGemAction createGemAction(GNVActionComponent aComponent, String asType)
	{
		return aComponent.getGNVXObjectFactory().createGemAction(aComponent, asType);
	}

	public static boolean isActionType(GNVActionComponent aComponent, String asType)
	{
		try
		{
			return aComponent.getGNVXObjectFactory().getActionFactoryByType(asType) != null;
		}
		catch (GNVException e)
		{
			// A failing factory lookup counts as no such type.
			return false;
		}
	}

	public static IGVInstallableActionFactory getActionFactoryByType(String asType) throws GVException
	{
		// Every type, known or not, is edited by the XML editor.
		return new XMLEditor();
	}

	/** Edits an action as its XACTION element; on OK the action is replaced by one read from the text. */
	static class XMLEditor implements IGVInstallableActionFactory
	{
		public boolean editAction(GVXComponentBaseWindow aWindow, IGNVGemAction aAction)
		{
			GNVActionComponent lComp = aWindow.getXComponent();
			Element lElem = GNVXMLFactory.createDocument().createElement("XACTION");
			GNVBase.createSubElement(lElem, "XACTIONTYPE", aAction.getActionTypeName());
			aAction.writeObjectToDOM(lElem);
			StringWriter lText = new StringWriter();
			GVTextArea lArea = new GVTextArea();
			try
			{
				// If printing fails, a warning is shown and the action stays as it was.
				GNVXMLDocument.printWithFormat(lText, lElem, "UTF-8", "1.0");
				lArea.setText(lText.toString());
			}
			catch (GNVException e)
			{
				GVMessageDialog.showMessageDialog(aWindow, GVMessageDialog.WARNING, e);
				return false;
			}
			JScrollPane lScroll = new JScrollPane(lArea);
			lScroll.setPreferredSize(new Dimension(520, 320));
			if (!GVStandardDialog.showModal(aWindow, aAction.getDescription(), lScroll))
				return false;
			try
			{
				// The action is rebuilt from the edited text; any parse or creation error,
				// dt000913 included, is reported as dt000914 and leaves the model as it was.
				Document lDoc = GNVXMLFactory.createParser(lComp.getGNVXObjectFactory().getXObjectStoreDriver()).parseXML(new StringReader(lArea.getText()));
				IGNVGemAction lNew = lComp.getGNVXObjectFactory().createGemAction(lComp, lDoc.getDocumentElement());
				if (lNew == null)
					throw new GNVException("dt000913", new Object[] {aAction.getActionTypeName()});
				// The new action goes in against the old one while that is still in the model; the
				// old one is removed only after.
				lComp.getActionModel().insertAction(aAction, lNew);
				lComp.getActionModel().removeAction(aAction);
				return true;
			}
			catch (Exception e)
			{
				GVMessageDialog.showMessageDialog(aWindow, GVMessageDialog.WARNING, new GVException("dt000914", e));
				return false;
			}
		}

		public GVActionEditCommand getModifyActionCommand(IGNVGemAction aAction)
		{
			// No undoable command; editAction changes the action model directly.
			return null;
		}
	}
}
