// Stand-in for the Folia scheduler API.
package io.papermc.paper.threadedregions;

/** Present on Folia only; the stand-in server hides it from plug-ins unless it runs as Folia. */
public final class RegionizedServer {

    private RegionizedServer() {}
}
