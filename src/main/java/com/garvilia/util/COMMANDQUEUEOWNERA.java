/*
 * Base owner that leaves command handling to subclasses and restarts the queue on any timeout.
 */
package com.garvilia.util;

public abstract class COMMANDQUEUEOWNERA implements COMMANDQUEUEOWNERI {
public abstract Object ExecuteCommand(int Function, Object Data, COMMANDQUEUE CmdQueue);
public void TimeoutExpired(int Function, Object Data, COMMANDQUEUE CmdQueue) {
	CmdQueue.RestartQueue();
}

}
