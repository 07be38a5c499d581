// Stand-in for the host engine's WfcaseFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface WfcaseFacade {
}
