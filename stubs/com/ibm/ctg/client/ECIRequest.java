// Stand-in for the CICS Transaction Gateway client's ECI request (com.ibm.ctg.client.ECIRequest),
// which can't be had: the program call (or unit-of-work end) that JavaGateway.flow sends, with
// the COMMAREA the region fills in place and the return code and LUW token it sets.
package com.ibm.ctg.client;

public class ECIRequest {
    public String Server, Userid, Password, Program, Transid;
    public byte[] Commarea;
    public int Commarea_Length, Extend_Mode, Luw_Token, Cics_Rc;

    public ECIRequest(String server, String userid, String password, String program, byte[] commarea,
            int extendMode, int luwToken) {
        this(1, server, userid, password, program, null, commarea, commarea == null ? 0 : commarea.length,
                extendMode, luwToken);
    }

    public ECIRequest(int callType, String server, String userid, String password, String program,
            String transid, byte[] commarea, int commareaLength, int extendMode, int luwToken) {
        Server = server;
        Userid = userid;
        Password = password;
        Program = program;
        Transid = transid;
        Commarea = commarea;
        Commarea_Length = commareaLength;
        Extend_Mode = extendMode;
        Luw_Token = luwToken;
    }

    public String getCicsRcString() {
        switch (Cics_Rc) {
        case 0: return "ECI_NO_ERROR";
        case -3: return "ECI_ERR_NO_CICS";
        case -7: return "ECI_ERR_TRANSACTION_ABEND";
        case -22: return "ECI_ERR_INVALID_DATA_LENGTH";
        case -27: return "ECI_ERR_LUW_TOKEN";
        default: return "ECI_ERR_" + (-Cics_Rc);
        }
    }
}
