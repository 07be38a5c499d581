// Stand-in for the host engine's TaskFacade: only named as an EJB reference here.
package BizAgi.WFES.DA.entities;

public interface TaskFacade {
}
