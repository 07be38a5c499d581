// Stand-in for the host engine's BATraceFacade: only named as an EJB reference here.
package BizAgi.bpm.trace.entities;

public interface BATraceFacade {
}
