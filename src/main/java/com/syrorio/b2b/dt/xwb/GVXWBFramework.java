package com.syrorio.b2b.dt.xwb;

import com.syrorio.b2b.dt.GVProject;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.todo.GVTodoList;

import java.io.File;
import java.io.IOException;

/**
 * The designer's services for the open project: its to-do list, kept in the file todo.txt of
 * the project folder.
 */
public class GVXWBFramework
{
	public static final String TODO_FILE = "todo.txt";

	/**
	 * One instance for the whole designer; it holds no project, which is looked up on each call.
	 */
	private static final GVXWBFramework sFramework = new GVXWBFramework();

	public static GVXWBFramework getFramework()
	{
		return sFramework;
	}

	/** The to-do list of the open project, or null when no project is open. */
	public GVTodoList getTodoList()
	{
		GVProject lProject = GVXObjectFactory.getProject();
		return lProject == null ? null : lProject.getTodoList();
	}

	public void saveTodoList()
	{
		File lFile = getTodoFile();
		if (lFile != null)
		{
			try
			{
				// A non-null file means a project was open when the file was worked out.
				getTodoList().save(lFile);
			}
			catch (IOException e)
			{
				// Write failures are printed only; callers get no signal.
				e.printStackTrace();
			}
		}
	}

	public void loadTodoList()
	{
		File lFile = getTodoFile();
		if (lFile != null)
		{
			try
			{
				getTodoList().load(lFile);
			}
			catch (IOException e)
			{
				// Read failures are printed only; callers get no signal.
				e.printStackTrace();
			}
		}
	}

	/** The to-do file in the folder of the open project, or null for a project without a file. */
	protected File getTodoFile()
	{
		GVProject lProject = GVXObjectFactory.getProject();
		return lProject == null || lProject.getProjectFile() == null ? null : new File(lProject.getProjectFile().getParentFile(), TODO_FILE);
	}
}
