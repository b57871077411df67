package com.garvilia.mbridge;

public class UDBPRIVILEGES
{
//  MessageBridge access rights
static public final int MBP_InternalUseOnly        = 0x01;  // internal use only
static public final int MBP_MayRead                = 0x02;  // may read data
static public final int MBP_MayWrite_Self          = 0x04;  // may write own data
static public final int MBP_MayWrite_User          = 0x08;  // may write user data
static public final int MBP_MayWrite_Group         = 0x10;  // may write group data
static public final int MBP_MayWrite_Global        = 0x20;  // may write global data

//  computer-specific privileges
static public final int P_MayRunApplication        = 0x0001;	// may run the application
static public final int P_MayAdministerClient      = 0x0002;	// =>$MBridge
static public final int P_IsSuperAdmin             = 0x0100;	// can do anything
static public final int P_MayAddAccounts           = 0x0200;	// => $MBridge
static public final int P_MayAddWithOutGroup       = 0x0400;	// => $MBridge
static public final int P_MayControlMB             = 0x0800;	// => $MBridge
static public final int P_MayViewMBActivity        = 0x1000;	// => $MBridge
static public final int P_MayConfigureServer       = 0x2000;	// => $MBridge
static public final int P_MayEditCUG               = 0x4000;	// => $MBridge
static public final int P_MaySetCustomAuthData     = 0x8000;	// => $MBridge
static public final int P_MayViewLogs              = 0x10000;	// => $MBridge
static public final int P_MaySetGroupLimits         = 0x20000;	// => $MBridge
/**
 * P_MayForwardToMAP is 256 = 0x0100, the same bit as P_IsSuperAdmin.
 */
static public final int P_MayForwardToMAP          = 256;
}
