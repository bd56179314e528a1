/*
 * Terminates the whole process with exit status 0 when run.
 */
package agreement;

public final class ExitRunnable implements Runnable {
    @Override
    public final void run() {
        int code = AgreementFragment.DEFAULT_CODE;
        System.exit(0);
    }
}
