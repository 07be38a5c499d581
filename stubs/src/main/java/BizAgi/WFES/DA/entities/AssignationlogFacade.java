// Stand-in for the host engine's AssignationlogFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface AssignationlogFacade {
}
