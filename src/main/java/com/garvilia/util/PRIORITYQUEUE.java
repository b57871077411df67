package com.garvilia.util;

import java.util.Vector;

/**
 * Maintains a Priority-based Queue for POSTing Data
 */
public class PRIORITYQUEUE
{
	public final static int PRIORITY_LOW = 4;
	public final static int PRIORITY_NORM = 5;
	public final static int PRIORITY_HIGH = 6;

/**
* 	Class wraps a QueueItem for posting
*/
private class QueueItem
{
	private int Priority;
	private Object Data;

	private QueueItem(int PriorityA, Object DataA)
	{
		Priority = PriorityA;
		Data = DataA;
	}//end QueueItems
}//end QueueItem

/** Low Priority Queue */
private Vector LowQueue = new Vector();

/** Normal Priority Queue */
private Vector NormalQueue = new Vector();

/** High Priority Queue */
private Vector HighQueue = new Vector();

/** Size of Total Queue */
private int Size = 0;

/**
*	Constructor
*
*	@param	MCA	MCTRACE for Message IO and Error Processing
*/
public PRIORITYQUEUE(MCTRACE MCA)
{
}//end PRIORITYQUEUE

/**
* 	Adds an Item to the Queue
*
*	@param	Item	Item to prioritize into Integer
*/	
public void AddItem(Object Item)
{
	AddItem(Item, PRIORITY_NORM);
}//end AddItem

/**
* 	Adds an Item to the Queue
*
*	@param	Item				Item to prioritize into Integer
*	@param	InpPriority		New Inbound Priority for Item
*/	
public synchronized void AddItem(Object Item, int InpPriority)
{
	Vector NewQueue = null;

	switch(InpPriority)
	{
		case PRIORITY_LOW:
			NewQueue = LowQueue;
		break;
		case PRIORITY_NORM:
			NewQueue = NormalQueue;
		break;
		case PRIORITY_HIGH:
			NewQueue = HighQueue;
		break;
		default:
			// This relies on BASUTIL.Throw throwing for any priority other than 4, 5 or 6. If it
			// returned, NewQueue would be null on the next line.
			BASUTIL.Throw("Invalid priority: (" + InpPriority + ")");
	}//end switch

	// Items are appended to the end of their queue, so items of the same priority come out in the
	// order they went in.
	NewQueue.addElement(new QueueItem(InpPriority, Item));
	Size++;
}//end AddItem

/**
* Returns All Debug Context Data
*
*	@return 	String of Debug Contents
*/
public synchronized String GetDebugContents()
{
	StringBuffer Contents = new StringBuffer();

	//Build string starting from high queue, decreasingly to low queue
	Contents.append("==High==\n");
	Contents.append(GetDebugContents(HighQueue));
	Contents.append("\n\n==Norm==\n");
	Contents.append(GetDebugContents(NormalQueue));
	Contents.append("\n\n==Low==\n");
	Contents.append(GetDebugContents(LowQueue));

	return Contents.toString();
}//end GetDebugContents

/**
* Returns All Debug Context Data
*
*	@return 	String of Priority Queue Contents
*/
private String GetDebugContents(Vector Debug)
{
	StringBuffer Contents = new StringBuffer();

	int Size = Debug.size();
	for(int x=0; x < Size; x++)
	{
		if(x > 0)
			Contents.append("\n");

		Contents.append(x);
		Contents.append(":\t");
		Contents.append(Debug.elementAt(x));
	}//end for

	return Contents.toString();
}//end GetDebugContents


/**
* 	Returns Next Item in Queue
*
*	@return	Next Item in Queue
*/	
public synchronized Object GetNext()
{
	Vector UseQueue = GetNextList();

	Object GetNext = null;

	if(UseQueue != null)
	{
		QueueItem Next = (QueueItem)UseQueue.elementAt(0);

		UseQueue.removeElementAt(0);

		GetNext = Next.Data;

		// Size is the total across all three queues and changes only inside synchronized methods.
		Size--;
	}//end if

	return GetNext;
}//end GetNext

/**
* 	Returns Next List of Items in Priority Queue
*
*	@return	Next List of Items in Queue
*/	
private Vector GetNextList()
{
	Vector NextQueue = null;

	// Higher priorities are always served first, so low-priority items can wait indefinitely while
	// higher ones keep arriving.
	if(HighQueue.size() > 0)
		NextQueue = HighQueue;
	else if(NormalQueue.size() > 0)
		NextQueue = NormalQueue;
	else if(LowQueue.size() > 0)
		NextQueue = LowQueue;

	return NextQueue;
}//end GetNextList

/**
* 	Gets the size of the Qeueue
*
* 	@return Size
*/	
public synchronized int GetSize()
{
	return Size;
}//end GetSize

/**
* 	Returns True or False depending on whether there are Items in Queue
*
*	@return	True if there are items in the queue, false otherwise
*/
public synchronized boolean HasItems()
{
	return Size > 0;
}//end HasItems

}//end PRIORITYQUEUE
