/*
 * Describes one subscriber method: the reflected Method, its event type, its thread mode, its
 * priority and its sticky flag. Equality compares a lazily built signature string made of the
 * declaring class, method name and event type, while hashCode uses Method.hashCode.
 */
package unnamed;

import java.lang.reflect.Method;

public class SubscriberMethod {

    final Method method;
    final ThreadMode threadMode;
    final Class<?> eventType;
    final int priority;
    final boolean sticky;
    /**
     * Built on the first equals call and cached; it stays null until then.
     */
    String methodString;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized so that two threads comparing the same instance build the string only once.
     */
    private synchronized void initMethodString() {
        if (methodString == null) {
            StringBuilder stringBuilder = new StringBuilder(64);
            stringBuilder.append(method.getDeclaringClass().getName());
            stringBuilder.append('#').append(method.getName());
            // For example, a handler onEvent(Result) in class p.Foo gives
            // "p.Foo#onEvent(unnamed.Result".
            stringBuilder.append('(').append(eventType.getName());
            methodString = stringBuilder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            // Both sides are initialized, since either one may never have been compared before.
            initMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.initMethodString();

            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Method.hashCode combines the declaring class name and the method name, so methods whose
        // signature strings are equal also hash alike.
        return method.hashCode();
    }
}
