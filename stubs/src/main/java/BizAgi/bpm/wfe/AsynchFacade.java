// Stand-in for the host engine's AsynchFacade: only named as an EJB reference here.
package BizAgi.bpm.wfe;

public interface AsynchFacade {
}
