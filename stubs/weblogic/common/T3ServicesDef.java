// Stand-in for WebLogic's server services handle given to startup classes
// (weblogic.common.T3ServicesDef); the project's startup class uses none of them.
package weblogic.common;

public interface T3ServicesDef
{
}
