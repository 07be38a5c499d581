// Stand-in for the host engine's LocalizationManagerDA: only named as an EJB reference here.
package BizAgi.bpm.render.localization.DA;

public interface LocalizationManagerDA {
}
