/*
 * Writes GNVTodoItems into a fresh XTODO element and reads new items back from that element. It
 * checks that due date, category and priority come back on the item that held them.
 */
package com.syrorio.b2b.rt;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.w3c.dom.Element;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

public class GNVTodoItemTest
{
    @Test public void dueDateAndCategorySurviveWritingAndReading() throws Exception
    {
        GNVTodoItem item = new GNVTodoItem((Element) null);
        item.setDescription("call Ann");
        item.setCategory("phone");
        Calendar due = Calendar.getInstance();
        // Calendar.getInstance carries the current milliseconds and set does not clear them, so
        // the comparison below also needs the milliseconds to survive the round trip.
        due.set(2004, Calendar.MARCH, 5, 10, 30, 0);
        item.setDueDate(due);
        Element root = GNVXMLFactory.createDocument().createElement("XTODO");
        item.writeObjectToDOM(root);
        GNVTodoItem read = new GNVTodoItem(root);
        assertEquals("phone", read.getCategory());
        assertEquals(due.getTimeInMillis(), read.getDueDate().getTimeInMillis());
    }

    @Test public void anItemWithoutAPriorityDoesNotReadItsSubItemsPriority() throws Exception
    {
        GNVTodoItem item = new GNVTodoItem((Element) null);
        GNVTodoItem sub = new GNVTodoItem((Element) null);
        // Only the sub-item gets a priority; the parent keeps its default.
        sub.setPriority(2);
        item.getChildren().add(sub);
        Element root = GNVXMLFactory.createDocument().createElement("XTODO");
        item.writeObjectToDOM(root);
        // The parent read from the element must report 0, not the 2 written for its child. The
        // child, read back through children, must still report 2.
        assertEquals(0, new GNVTodoItem(root).getPriority());
        assertEquals(2, ((GNVTodoItem) new GNVTodoItem(root).children().nextElement()).getPriority());
    }
}
