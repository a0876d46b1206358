// Stand-in (compile only) for a crash-report library worker that DelegateHolder passes on.
package worker;

/**
 * Declares no fields or methods beyond those inherited from Object.
 */
public class Worker {
}
