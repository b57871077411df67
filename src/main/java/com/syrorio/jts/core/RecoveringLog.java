/*
 * Pairs a log with a time value and a counter that starts at zero.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.util.Log;

class RecoveringLog
{

    Log     _log;
    long    _time;
    int     _count;


    RecoveringLog(long time, Log log)
    {
        _log = log;
        _time = time;
        _count = 0;
    }

}
