package navigation;

/**
 * Footer host that a list hands to its rows.
 */
public interface NavigationHost {
}
