// Stand-in for the host engine's LDAP facade: configured by the system properties ldap.enabled,
// ldap.synch.enabled and ldap.synch.hour (0-23, default 0); the synchronization only logs.
package BizAgi.bpm.baas.ldap;

import org.apache.log4j.Logger;

public class LDAPFacadeBean implements LDAPFacadeLocal
{
	private static final Logger log = Logger.getLogger(LDAPFacadeBean.class);

	@Override
	public LDAPConfiguration getLDAPConfiguration()
	{
		return new LDAPConfiguration(Boolean.getBoolean("ldap.enabled"), Boolean.getBoolean("ldap.synch.enabled"),
				Integer.getInteger("ldap.synch.hour", 0));
	}

	@Override
	public void synchronizeBizagiUsers()
	{
		log.info("Synchronizing the Bizagi users with LDAP");
	}
}
