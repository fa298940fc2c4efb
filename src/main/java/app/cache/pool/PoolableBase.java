/*
 * Tracks whether a pooled object has been released. The private constructor allows only nested
 * subclasses, and ReleaseGuard's volatile flag makes the pool's writes visible to threads that
 * check it.
 */
package app.cache.pool;

public abstract class PoolableBase {
    private PoolableBase(){

    }

    public abstract void checkNotReleased();

    public static class ReleaseGuard extends PoolableBase{
        public volatile boolean released;

        public ReleaseGuard(){

        }

        @Override
        public void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
