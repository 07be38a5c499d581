// Stand-in for the host engine's DeploymentFacade: only named as an EJB reference here.
package BizAgi.bpm.entitymanager.deploy;

public interface DeploymentFacade {
}
