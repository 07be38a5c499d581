// Stand-in for the host engine's ServicedComponent: only the flag that the scheduler sets.
package system.EnterpriseServices;

public class ServicedComponent
{
	public static boolean used;
}
