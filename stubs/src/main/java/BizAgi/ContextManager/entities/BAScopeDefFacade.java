// Stand-in for the host engine's BAScopeDefFacade: only named as an EJB reference here.
package BizAgi.ContextManager.entities;

public interface BAScopeDefFacade {
}
