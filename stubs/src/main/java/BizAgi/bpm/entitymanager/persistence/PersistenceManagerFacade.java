// Stand-in for the host engine's PersistenceManagerFacade: only named as an EJB reference here.
package BizAgi.bpm.entitymanager.persistence;

public interface PersistenceManagerFacade {
}
