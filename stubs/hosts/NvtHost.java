// Stand-in for a character-mode telnet host (a Unix box for the VT connector; HP3000, Tandem or
// DG for the Ericom ones): the host can't be had. Asks for the terminal type, echoes, and runs a
// login dialogue: it clears the screen with the sequence given, shows the banner, then "login: ",
// "Password: " (not echoed) and a "$ " prompt. Each command line is answered with
// "<command>: ok"; "exit" ends the session. Logged in "received" as "TTYPE ...", "LOGIN ...",
// "PASSWORD ..." and "CMD ...".
package hosts;

import java.io.IOException;

public class NvtHost extends StandInHost {

    private final String msClear;
    private final String msBanner;

    public NvtHost(int port, String clear, String banner) throws IOException {
        super(port);
        msClear = clear;
        msBanner = banner;
    }

    protected void session(Session s) throws IOException {
        s.command(DO, TTYPE);
        s.command(WILL, ECHO);
        s.command(WILL, SGA);
        s.sub(TTYPE, 1);
        byte[] type = s.awaitSub(TTYPE); // IS, then the type
        received.add("TTYPE " + new String(type, 1, type.length - 1, "US-ASCII"));
        s.print(msClear + msBanner + "\r\n\r\nlogin: ");
        received.add("LOGIN " + s.line(true));
        s.print("Password: ");
        received.add("PASSWORD " + s.line(false));
        s.print("\r\n$ ");
        for (String cmd = s.line(true); !cmd.equals("exit"); cmd = s.line(true)) {
            received.add("CMD " + cmd);
            s.print(cmd + ": ok\r\n$ ");
        }
        s.print("logout\r\n");
    }
}
