// Stand-in for the host engine's FileUploadECMDA: only named as an EJB reference here.
package BizAgi.bpm.entitymanager.persistence.fileupload;

public interface FileUploadECMDA {
}
