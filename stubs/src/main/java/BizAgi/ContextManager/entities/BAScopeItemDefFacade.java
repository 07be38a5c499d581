// Stand-in for the host engine's BAScopeItemDefFacade: only named as an EJB reference here.
package BizAgi.ContextManager.entities;

public interface BAScopeItemDefFacade {
}
