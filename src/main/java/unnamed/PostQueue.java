/*
 * Singly linked FIFO of PendingPost nodes chained through next, with every method synchronized on
 * the queue. enqueue appends at the tail and wakes waiters. poll removes from the head and returns
 * null when the queue is empty. pollWithTimeout waits up to the given time on an empty queue, then
 * polls once.
 */
package unnamed;

final class PostQueue {

    private PendingPost head;
    private PendingPost tail;

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;

            // Clearing tail along with head leaves an emptied queue with both null, which is the
            // state enqueue's second branch expects.
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    synchronized PendingPost pollWithTimeout(int maxMillisInLoop) throws InterruptedException {
        if (head == null) {
            // wait releases the lock until enqueue's notifyAll or the timeout, so poll can still
            // return null afterwards. A value of 0 waits with no time limit.
            wait(maxMillisInLoop);
        }
        return poll();
    }

    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            head = tail = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        // Wakes any thread blocked in pollWithTimeout.
        notifyAll();
    }

}
