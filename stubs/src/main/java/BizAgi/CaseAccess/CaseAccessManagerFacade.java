// Stand-in for the host engine's CaseAccessManagerFacade: only named as an EJB reference here.
package BizAgi.CaseAccess;

public interface CaseAccessManagerFacade {
}
