// Stand-in for the host engine's AssigneeFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface AssigneeFacade {
}
