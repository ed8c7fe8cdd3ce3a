/*
 * Lets callers cancel a task that the scheduler returned.
 */
package me.selravo.xdsocial.scheduler;

@FunctionalInterface
public interface TaskHandle {

    void cancel();
}
