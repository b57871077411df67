/*
 * Callbacks a command queue uses to run each command and report timeouts.
 */
package com.garvilia.util;

public interface COMMANDQUEUEOWNERI {
public Object ExecuteCommand(int Function, Object Data, COMMANDQUEUE CmdQueue);
public void TimeoutExpired(int Function, Object Data, COMMANDQUEUE CmdQueue);
}
