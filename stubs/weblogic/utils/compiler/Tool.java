// Stand-in for WebLogic's command line tool interface (weblogic.utils.compiler.Tool).
package weblogic.utils.compiler;

public interface Tool
{
    public void run() throws Exception;
}
