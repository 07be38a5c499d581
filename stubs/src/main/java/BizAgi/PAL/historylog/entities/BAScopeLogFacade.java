// Stand-in for the host engine's BAScopeLogFacade: only named as an EJB reference here.
package BizAgi.PAL.historylog.entities;

public interface BAScopeLogFacade {
}
