/*
 * Identifies a notification by package name, title and body, and orders notifications
 * lexicographically by those fields in that order. Two notifications compare equal only when all
 * three strings match.
 */
package sk.evdaro.carneo.Helpers;

public class CachedNotification implements Comparable<CachedNotification> {

    private final String packageName;
    private final String title;
    private final String body;

    public CachedNotification(String packageName, String title, String body)
    {
        this.packageName = packageName;
        this.title = title;
        this.body = body;
    }

    @Override
    public int compareTo(CachedNotification cachedNotification)
    {
        // Title and body are compared only when the earlier fields tie.
        int result = this.packageName.compareTo(cachedNotification.packageName);

        if (result == 0)
        {
            result = this.title.compareTo(cachedNotification.title);

            if (result == 0)
                result = this.body.compareTo(cachedNotification.body);
        }

        return result;
    }
}
