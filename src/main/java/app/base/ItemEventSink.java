package app.base;

/**
 * Receiver of the events of list rows; the templates keep it as their delegate.
 */
public interface ItemEventSink {
}
