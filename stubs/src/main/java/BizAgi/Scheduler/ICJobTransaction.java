// Stand-in for the host engine's ICJobTransaction: only named as an EJB reference here.
package BizAgi.Scheduler;

public interface ICJobTransaction {
}
