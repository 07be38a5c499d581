// Stand-in for the host engine's ConfigurationManager: only named as an EJB reference here.
package BizAgi.bpm.configuration;

public interface ConfigurationManager {
}
