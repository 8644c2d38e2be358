package app.decoration;

import decoration.DecorationFactory;

/**
 * Base of the load-state factories that show a card in place of the list.
 */
public abstract class RecyclerItemDecoration implements DecorationFactory {
}
