// Stand-in for the host engine's EntityFacade: only named as an EJB reference here.
package BizAgi.bpm.render.metadata.entities;

public interface EntityFacade {
}
