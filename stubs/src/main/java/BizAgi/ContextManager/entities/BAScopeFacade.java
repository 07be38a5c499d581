// Stand-in for the host engine's BAScopeFacade: only named as an EJB reference here.
package BizAgi.ContextManager.entities;

public interface BAScopeFacade {
}
