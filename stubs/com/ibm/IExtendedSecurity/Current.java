// Stand-in for WebSphere's extended security API (com.ibm.IExtendedSecurity): the security current
// of its ORB, which logs users in and maps their credentials.
package com.ibm.IExtendedSecurity;

public interface Current extends CurrentOperations
{
}
