package com.prinevia.games.fruitcut.engine.collection;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered buffer of at most capacity elements, oldest first; adding to a full buffer drops
 * the oldest. Callers lock it themselves where threads share it.
 */
public class RingBuffer<T> implements Iterable<T> {
    private final int capacity;
    private final ArrayList<T> items;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayList<T>(capacity);
    }

    public void add(T item) {
        if (items.size() == capacity) {
            items.remove(0);
        }
        items.add(item);
    }

    public void insert(int index, T item) {
        if (items.size() == capacity) {
            items.remove(0);
            index = Math.max(0, index - 1);
        }
        items.add(index, item);
    }

    public T get(int index) {
        return items.get(index);
    }

    public T remove(int index) {
        return items.remove(index);
    }

    /**
     * Removes and returns the newest element.
     */
    public T pop() {
        return items.remove(items.size() - 1);
    }

    public int size() {
        return items.size();
    }

    public boolean isFull() {
        return items.size() == capacity;
    }

    public void clear() {
        items.clear();
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }

    /**
     * Copies the elements into dest, oldest first, leaving the buffer as it is; returns how many.
     */
    public int copyTo(T[] dest) {
        int count = Math.min(items.size(), dest.length);
        for (int i = 0; i < count; i++) {
            dest[i] = items.get(i);
        }
        return count;
    }

    public static <T> int copyTo(RingBuffer<T> buffer, T[] dest) {
        return buffer.copyTo(dest);
    }
}
