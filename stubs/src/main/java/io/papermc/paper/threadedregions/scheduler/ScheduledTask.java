// Stand-in for the Folia scheduler API.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {

    /**
     * Returns nothing in this stub, while Folia's ScheduledTask.cancel returns a CancelledState.
     */
    void cancel();
}
