// Stand-in for the host engine's UserLoader: only named as an EJB reference here.
package BizAgi.bpm.baas;

public interface UserLoader {
}
