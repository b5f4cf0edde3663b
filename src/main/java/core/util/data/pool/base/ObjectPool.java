package core.util.data.pool.base;

import java.util.ArrayList;

/**
 * Reuses released items; allocate() makes a new one when none is free. At most capacity free
 * items are kept.
 */
public abstract class ObjectPool<T> {
    private final int capacity;
    private final ArrayList<Object> free;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
        this.free = new ArrayList<Object>(capacity);
    }

    protected abstract Object allocate();

    @SuppressWarnings("unchecked")
    public synchronized T obtain() {
        Object item = free.isEmpty() ? allocate() : free.remove(free.size() - 1);
        if (item instanceof PoolItem) {
            ((PoolItem) item).pool = this;
            ((PoolItem) item).reset();
        }
        return (T) item;
    }

    synchronized void free(PoolItem item) {
        item.pool = null;
        if (free.size() < capacity) {
            free.add(item);
        }
    }
}
