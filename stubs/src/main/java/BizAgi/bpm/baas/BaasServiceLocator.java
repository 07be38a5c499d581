// Stand-in for the host engine's service locator: hands out the LDAP facade stand-in, no JNDI.
package BizAgi.bpm.baas;

import BizAgi.bpm.baas.ldap.LDAPFacadeBean;
import BizAgi.bpm.baas.ldap.LDAPFacadeLocal;

public class BaasServiceLocator
{
	private static final BaasServiceLocator instance = new BaasServiceLocator();
	private final LDAPFacadeLocal ldapFacade = new LDAPFacadeBean();

	public static BaasServiceLocator getInstance()
	{
		return instance;
	}

	public LDAPFacadeLocal getLDAPFacade()
	{
		return ldapFacade;
	}
}
