/*
 * Delivery-thread choices for a subscriber, read from Subscribe.threadMode, whose default is
 * POSTING.
 */
package unnamed;

public enum ThreadMode {

    POSTING,

    MAIN,
    MAIN_ORDERED,

    BACKGROUND,

    ASYNC
}
