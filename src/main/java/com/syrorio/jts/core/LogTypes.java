/*
 * Integer tags for log record types; LogMonitor's cleanup acts on both prepared tags and the done
 * tag.
 */
package com.syrorio.jts.core;

class LogTypes
{
    final static int HEADER        = 0x48454144;
    final static int XARES_HANDLE  = 0x5848444C;
    final static int XARES_HANDLEARR=0x58415252;
    final static int ROOT_PREPARED = 0x524F4F54;  
    final static int SUBC_PREPARED = 0x53444250;
    final static int XID_DONE      = 0x444F4E45;
}
