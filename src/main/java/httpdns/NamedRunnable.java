/*
 * Runnable base that formats its task name once at construction. While execute runs, the current
 * thread carries that name; the old name comes back in finally, even if execute throws.
 */
package httpdns;

public abstract class NamedRunnable implements Runnable {
    private final String taskName;

    public NamedRunnable(String format, Object... args) {
        taskName = String.format(format, args);
    }

    public abstract void execute();

    /**
     * 执行期间以任务名命名当前线程，结束后恢复原名
     */
    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(taskName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }
}
