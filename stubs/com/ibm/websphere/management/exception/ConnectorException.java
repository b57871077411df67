// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.exception.ConnectorException): the admin connection failed.
package com.ibm.websphere.management.exception;

public class ConnectorException extends com.ibm.ws.exception.WsException
{
    public ConnectorException(String message)
    {
        super(message);
    }
}
