/*
 * Builds object pools that create instances on demand and flag pooled objects as live or released.
 * create wraps a fixed-size androidx SynchronizedPool, which does the locking, in
 * Pools.SynchronizedPool together with a factory and a resetter. acquire takes a stored instance
 * or makes a new one. release flags the instance, resets it and returns it to the stored pool. A
 * Poolable must return a ReleaseGuard from getHolder, because both paths cast to it.
 */
package app.cache.pool;

import android.util.Log;


public final class Pools {

    public interface Poolable {
        PoolableBase getHolder();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T>{
        void reset(T resource);
    }

    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> create(int maxPoolSize, Factory<T> factory) {
        androidx.core.util.Pools.Pool<T> pool = new androidx.core.util.Pools.SynchronizedPool<T>(maxPoolSize);
        // Pools made here never reset on release; the double cast reuses one shared no-op resetter
        // for every T.
        Resetter<T> resetter = (Resetter<T>) (Resetter<?>) EMPTY_RESETTER;
        return new SynchronizedPool<T>(pool, factory, resetter);
    }

    public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object resource) {

        }
    };

    // Creates instances on demand when the wrapped pool is empty and marks them acquired or released.
    public static final class SynchronizedPool<T> implements androidx.core.util.Pools.Pool<T> {

        public final androidx.core.util.Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public SynchronizedPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if(result == null){
                result = factory.create();
                if(Log.isLoggable("FactoryPools",Log.VERBOSE)){
                    Log.v("FactoryPools","Created new " + result.getClass());
                }
            }
            // Clearing the flag lets checkNotReleased pass again for a reused instance.
            if(result instanceof Poolable){
                ((PoolableBase.ReleaseGuard) ((Poolable) result).getHolder()).released = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((PoolableBase.ReleaseGuard) ((Poolable) instance).getHolder()).released = true;
            }
            // The reset runs before the hand-back, so a stored object is never left dirty. When
            // the stored pool is full, release returns false and the instance is not kept.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
