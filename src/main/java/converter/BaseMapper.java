/*
 * Generic two-way mapping; each subclass supplies both conversions and the base adds nothing.
 */
package converter;

/**
 * Converts between a wrapper (what the repositories hand out) and its Room entity.
 */
public abstract class BaseMapper<W, E> {

    public abstract W toWrapper(E entity);

    public abstract E toEntity(W wrapper);
}
