package app.decoration;

import decoration.DecorationFactory;

/**
 * Base of the load-state factories whose empty view carries an action.
 */
public abstract class ItemDecoration implements DecorationFactory {
}
