/* Stand-in for iWay's com.ibi.common.ILogger (iWay can't be had). */
package com.ibi.common;

public interface ILogger
{
    void debug(String message);

    void info(String message);
}
