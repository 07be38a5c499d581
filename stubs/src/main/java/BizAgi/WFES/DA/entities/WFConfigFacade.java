// Stand-in for the host engine's WFConfigFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface WFConfigFacade {
}
