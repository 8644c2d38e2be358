/*
 * Gives subclasses a hasItems check that is false for null or empty lists.
 */
package app.repository;

import java.util.List;

public abstract class BaseCollectionGuard {
    public boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
