/*
 * Node type for PostQueue's linked list, recycled through a static pool to cut allocation.
 * obtainPost reuses the last pooled node or creates a new one. releasePost clears a node's
 * references and returns it to the pool, which is capped at 10000 entries; nodes released beyond
 * that are left to the garbage collector.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class PendingPost {

    /**
     * Shared across threads, so every access happens under synchronized(pool).
     */
    private final static List<PendingPost> pool = new ArrayList<>();
    Object event;
    Subscription subscription;
    PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static void releasePost(PendingPost pendingPost) {
        // References are cleared before pooling so that pooled nodes do not keep events or
        // subscriptions reachable.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;

        synchronized (pool) {

            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }

    static PendingPost obtainPost(Subscription subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Taking the last element avoids shifting the ArrayList's contents.
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        // Reached only when the pool is empty; the new node is built outside the lock.
        return new PendingPost(event, subscription);
    }
}
