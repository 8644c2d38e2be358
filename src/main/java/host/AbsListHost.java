package host;

/**
 * A list host built on AbsListView: its rows need AbsListView.LayoutParams.
 */
public interface AbsListHost extends ListHost {
}
