package core.util.data.pool.base;

/**
 * An object handed out by an ObjectPool; release() gives it back.
 */
public class PoolItem {
    ObjectPool<?> pool;

    /**
     * Clears the item's state before it is handed out again.
     */
    public void reset() {
    }

    public void release() {
        if (pool != null) {
            pool.free(this);
        }
    }
}
