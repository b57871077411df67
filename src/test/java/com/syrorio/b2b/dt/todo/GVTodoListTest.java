package com.syrorio.b2b.dt.todo;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVTodoAction;
import com.syrorio.b2b.rt.action.factory.GNVTodoActionFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/** The to-do list of a component: its TODO comments and its to-do actions with their items, each action found again by its id. */
public class GVTodoListTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void todoActionsAndTheirItemsJoinTheTodoComments() throws Exception
	{
		TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot());
		rt.write("service", "Plan", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
			"<XACTION><XACTIONTYPE>commentaction</XACTIONTYPE><XCOMMENT>TODO check the totals</XCOMMENT></XACTION>",
			"<XACTION><XACTIONTYPE>commentaction</XACTIONTYPE><XCOMMENT>just a note</XCOMMENT></XACTION>",
			"<XACTION><XACTIONTYPE>todoaction</XACTIONTYPE><XTODO ITEM=\"t1\"><todo-item><description>call Ann</description>"
				+ "<todo-items><todo-item><description>book a room</description></todo-item></todo-items></todo-item></XTODO></XACTION>"));
		GNVActionList lRoot = ((GNVActionComponent) rt.factory.createXObjectByName("service", "Plan")).getActionModel().getActionRoot();
		GVTodoList lList = new GVTodoList("Shop");
		lList.addItems(lRoot);
		assertEquals(3, lList.getItems().size());
		// Row layout is project, object type, object name, text and item id. A comment row has an
		// empty id.
		assertArrayEquals(new String[] {"Shop", "service", "Plan", "TODO check the totals", ""}, (String[]) lList.getItems().get(0));
		assertArrayEquals(new String[] {"Shop", "service", "Plan", "call Ann", "t1"}, (String[]) lList.getItems().get(1));
		// A sub-item row carries the id of the action it belongs to, t1.
		assertArrayEquals(new String[] {"Shop", "service", "Plan", "book a room", "t1"}, (String[]) lList.getItems().get(2));
		// Looking up a sub-item row's id finds the whole to-do action, not the sub-item.
		assertEquals("call Ann", ((GNVTodoAction) GNVTodoActionFactory.findTodoItem(lRoot, ((String[]) lList.getItems().get(2))[4])).getTodoString());
	}

	@Test public void subItemsOfATodoActionSurviveSavingTheActions() throws Exception
	{
		TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot());
		rt.write("service", "Plan", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
			"<XACTION><XACTIONTYPE>todoaction</XACTIONTYPE><XTODO ITEM=\"t1\"><todo-item><description>call Ann</description>"
				+ "<todo-items><todo-item><description>book a room</description></todo-item></todo-items></todo-item></XTODO></XACTION>"));
		GNVActionList lRoot = ((GNVActionComponent) rt.factory.createXObjectByName("service", "Plan")).getActionModel().getActionRoot();
		Element lSaved = GNVXMLFactory.createDocument().createElement("INFOXMAP");
		// Writes the action list into a fresh INFOXMAP element, as saving does.
		lRoot.writeObjectToDOM(lSaved);
		GVTodoList lList = new GVTodoList("Shop");
		// The list is rebuilt from the written element, so sub-items must survive writing.
		lList.addItems(new GNVActionList(lRoot.getComponent(), lSaved));
		// Two rows: the to-do item and its sub-item.
		assertEquals(2, lList.getItems().size());
		assertArrayEquals(new String[] {"Shop", "service", "Plan", "book a room", "t1"}, (String[]) lList.getItems().get(1));
	}
}
