// Stand-in for the host engine's LDAP configuration: the values that the scheduler reads.
package BizAgi.bpm.baas.ldap;

public class LDAPConfiguration
{
	private final boolean enabled;
	private final boolean enabledSynch;
	private final int synchronizationHour;

	public LDAPConfiguration(boolean enabled, boolean enabledSynch, int synchronizationHour)
	{
		this.enabled = enabled;
		this.enabledSynch = enabledSynch;
		this.synchronizationHour = synchronizationHour;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isEnabledSynch()
	{
		return enabledSynch;
	}

	public int getSynchronizationHour()
	{
		return synchronizationHour;
	}
}
