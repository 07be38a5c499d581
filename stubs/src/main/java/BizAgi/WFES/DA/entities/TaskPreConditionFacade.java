// Stand-in for the host engine's TaskPreConditionFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface TaskPreConditionFacade {
}
