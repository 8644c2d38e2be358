package listdecoration;

import decoration.DecorationFactory;

/**
 * Load-state factory of the contact list.
 */
public interface ListItemDecoration extends DecorationFactory {
}
