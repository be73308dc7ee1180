package unnamed;

/**
 * Marker interface.
 */
public interface ScanMarker {
}
