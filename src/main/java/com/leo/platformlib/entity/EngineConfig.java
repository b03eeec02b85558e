package com.leo.platformlib.entity;

import java.util.Objects;

/**
 * One engine of a slot: which network, its placement and how long to wait for it (ms). Equal by
 * value, so an unchanged source list is seen as the same.
 */
public class EngineConfig {
    public String engineName;
    /**
     * The same value as engineName, under the name the cache reads.
     */
    public String engineKey;
    public String placementId;
    public long maxWait;

    public EngineConfig(String engine, String placementId, long maxWait) {
        engineName = engineKey = engine;
        this.placementId = placementId;
        this.maxWait = maxWait;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EngineConfig)) {
            return false;
        }
        EngineConfig other = (EngineConfig) o;
        return Objects.equals(engineName, other.engineName) && Objects.equals(placementId, other.placementId)
                && maxWait == other.maxWait;
    }

    @Override
    public int hashCode() {
        return Objects.hash(engineName, placementId, maxWait);
    }
}
