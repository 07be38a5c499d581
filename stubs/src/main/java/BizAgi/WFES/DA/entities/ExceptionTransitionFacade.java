// Stand-in for the host engine's ExceptionTransitionFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface ExceptionTransitionFacade {
}
