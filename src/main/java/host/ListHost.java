package host;

/**
 * The list view that rows are attached to.
 */
public interface ListHost {
}
