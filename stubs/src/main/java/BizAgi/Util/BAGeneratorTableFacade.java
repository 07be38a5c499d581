// Stand-in for the host engine's BAGeneratorTableFacade: only named as an EJB reference here.
package BizAgi.Util;

public interface BAGeneratorTableFacade {
}
