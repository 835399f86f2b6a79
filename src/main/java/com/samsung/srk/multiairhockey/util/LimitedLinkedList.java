/*
 * A LinkedList capped at a fixed size, where only addFirst enforces the cap by dropping the last
 * element, so the newest items stay at the front.
 */
package com.samsung.srk.multiairhockey.util;

import java.util.Collection;
import java.util.LinkedList;

public class LimitedLinkedList<E> extends LinkedList<E> {

    public final int mLimit;

    public LimitedLinkedList(int limit) {
        mLimit = limit;
    }

    /**
     * @param collection
     *            must not be empty!
     */
    public LimitedLinkedList(Collection<? extends E> collection) {
        super(collection);
        // The limit is the collection's size, so the list starts out full.
        mLimit = collection.size();
    }

    @Override
    public void addFirst(E object) {
        super.addFirst(object);
        if (this.size() > mLimit) {
            this.removeLast();
        }
    }
}
