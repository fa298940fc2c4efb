/*
 * Empties a pooled List on release so the next borrower receives it empty.
 */
package app.cache.pool;

import java.util.List;

public class ListClearer implements Pools.Resetter {
    @Override
    public void reset(Object resource) {
        ((List)resource).clear();
    }
}
