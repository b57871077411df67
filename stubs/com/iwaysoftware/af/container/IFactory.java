/* Stand-in for iWay's com.iwaysoftware.af.container.IFactory (iWay can't be had): builds documents and loggers. */
package com.iwaysoftware.af.container;

import com.ibi.common.IDocument;
import com.ibi.common.ILogger;

public interface IFactory
{
    IDocument buildDocument();

    ILogger buildLogger(java.io.PrintWriter out);

    void setLoggerLevel(ILogger logger, int level);

    ILogger buildLoggerDecorator(ILogger logger, String name);
}
