// Stand-in for the host engine's TransitionFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface TransitionFacade {
}
