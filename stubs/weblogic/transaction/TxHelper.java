// Stand-in for WebLogic's transaction helper (weblogic.transaction.TxHelper): hands out the
// server's transaction manager, here the one bound in JNDI under its standard name.
package weblogic.transaction;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;

public class TxHelper
{
    public static TransactionManager getTransactionManager()
    {
        // Any JNDI lookup failure gives null in this stub, not WebLogic's own transaction manager.
        try { return (TransactionManager) new InitialContext().lookup("javax.transaction.TransactionManager"); }
        catch (NamingException e) { return null; }
    }
}
