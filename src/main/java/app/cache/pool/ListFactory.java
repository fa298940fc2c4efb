/*
 * Makes a fresh empty ArrayList whenever a pool has none to hand out.
 */
package app.cache.pool;

import java.util.ArrayList;

public class ListFactory implements Pools.Factory{
    @Override
    public Object create() {
        return new ArrayList();
    }
}
