// Stand-in for the host engine's LDAP facade view: the members that the scheduler calls.
package BizAgi.bpm.baas.ldap;

public interface LDAPFacadeLocal
{
	LDAPConfiguration getLDAPConfiguration();

	void synchronizeBizagiUsers();
}
