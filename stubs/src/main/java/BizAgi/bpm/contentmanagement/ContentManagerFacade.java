// Stand-in for the host engine's ContentManagerFacade: only named as an EJB reference here.
package BizAgi.bpm.contentmanagement;

public interface ContentManagerFacade {
}
