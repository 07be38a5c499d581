// Stand-in for the host engine's AssigneeOperationFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface AssigneeOperationFacade {
}
