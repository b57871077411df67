package com.syrorio.b2b.dt.todo;

import com.syrorio.b2b.rt.IGNVTodoItem;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVCommentAction;
import com.syrorio.b2b.rt.action.GNVTodoAction;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The to-do list of a project: the comment actions of its components whose text starts with
 * "TODO", and their to-do actions (the action's item and each item below it). An item is
 * {project, component type, component name, text, id}, the id being the to-do action's item id
 * (GNVTodoActionFactory.findTodoItem finds the action in its component by it; empty for a
 * comment); the list is kept in a file of the project, one tab-separated item a line.
 */
public class GVTodoList
{
	public static final String TODO_PREFIX = "TODO";

	protected String msProject;
	/**
	 * Each element is a String[5]: project, component type, component name, text, id. save and
	 * load depend on this layout.
	 */
	protected Vector mItems = new Vector();

	public GVTodoList(String asProject)
	{
		msProject = asProject;
	}

	/** The items, each a String[] {project, component type, component name, text, id}. */
	public Vector getItems()
	{
		return mItems;
	}

	/** Adds the to-do comments and actions of an action list, replacing the component's earlier ones. */
	public void addItems(GNVActionList aRoot)
	{
		final String lsType = aRoot.getComponent().getTypeName();
		final String lsName = aRoot.getComponent().getName();
		// The component's earlier items are removed first, so adding the same action list twice
		// gives one set of items, not two.
		removeComponent(lsName, lsType);
		aRoot.traverseActions(new IGNVActionVisitor()
		{
			public boolean processAction(IGNVGemAction aAction)
			{
				if (aAction instanceof GNVCommentAction)
				{
					String lsText = ((GNVCommentAction) aAction).getCommentString();
					if (lsText != null && lsText.trim().toUpperCase().startsWith(TODO_PREFIX))
						addItem(lsType, lsName, lsText, "");
				}
				else if (aAction instanceof GNVTodoAction)
				{
					GNVTodoAction lTodo = (GNVTodoAction) aAction;
					if (lTodo.getTodoItem() == null)
						addItem(lsType, lsName, lTodo.getTodoString(), lTodo.getItemId());
					else
						addTodoItem(lsType, lsName, lTodo.getTodoItem(), lTodo.getItemId());
				}
				return true;
			}
		});
	}

	/** Adds the item of a to-do action and the items below it. */
	protected void addTodoItem(String asType, String asName, IGNVTodoItem aItem, String asId)
	{
		addItem(asType, asName, aItem.getDescription(), asId);
		for (Enumeration e = aItem.children(); e.hasMoreElements();)
			addTodoItem(asType, asName, (IGNVTodoItem) e.nextElement(), asId);
	}

	protected void addItem(String asType, String asName, String asText, String asId)
	{
		// Tabs and newlines would split fields or lines in the saved file, so they become spaces.
		// For example, " fix\tthis\n" is stored as "fix this". A null text becomes "".
		String lsText = asText == null ? "" : asText.trim().replace('\t', ' ').replace('\n', ' ');
		mItems.addElement(new String[] {msProject, asType, asName, lsText, asId});
	}

	public void removeComponent(String asName, String asType)
	{
		// Runs backwards so that removing element i does not shift the elements still to be
		// checked.
		for (int i = mItems.size() - 1; i >= 0; i--)
		{
			String[] lItem = (String[]) mItems.elementAt(i);
			if (lItem[1].equals(asType) && lItem[2].equals(asName))
				mItems.removeElementAt(i);
		}
	}

	public void renameComponent(String asOldName, String asType, String asNewName)
	{
		for (int i = 0; i < mItems.size(); i++)
		{
			String[] lItem = (String[]) mItems.elementAt(i);
			if (lItem[1].equals(asType) && lItem[2].equals(asOldName))
				lItem[2] = asNewName;
		}
	}

	/** The items of project asOld now belong to asNew (the project was saved under a new name). */
	public void renameProjectTodoList(String asOld, String asNew)
	{
		for (int i = 0; i < mItems.size(); i++)
		{
			String[] lItem = (String[]) mItems.elementAt(i);
			if (lItem[0].equals(asOld))
				lItem[0] = asNew;
		}
		// The list's own project changes only when it is the one renamed. Items of other projects
		// keep their name.
		if (asOld.equals(msProject))
			msProject = asNew;
	}

	public void save(File aFile) throws IOException
	{
		Writer w = new OutputStreamWriter(new FileOutputStream(aFile), "UTF-8");
		try
		{
			for (int i = 0; i < mItems.size(); i++)
			{
				String[] lItem = (String[]) mItems.elementAt(i);
				for (int j = 0; j < lItem.length; j++)
					w.write(j == 0 ? lItem[j] : "\t" + lItem[j]);
				w.write("\n");
			}
		}
		finally
		{
			w.close();
		}
	}

	/** Replaces the items with those of the file; a missing file leaves the list empty. */
	public void load(File aFile) throws IOException
	{
		mItems.removeAllElements();
		if (!aFile.isFile())
			return;
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), "UTF-8"));
		try
		{
			for (String lsLine; (lsLine = r.readLine()) != null;)
			{
				// The limit of 5 keeps an empty last field, so "p\tt\tn\tx\t" still gives five
				// fields with the id "". Lines with fewer than five fields are skipped.
				String[] lItem = lsLine.split("\t", 5);
				if (lItem.length == 5)
					mItems.addElement(lItem);
			}
		}
		finally
		{
			r.close();
		}
	}
}
