package app.pay;

/**
 * A pay plugin created by PluginRegistry for an action; it keeps the context it is given.
 */
public class PayPlugin extends ContextHolder {
}
