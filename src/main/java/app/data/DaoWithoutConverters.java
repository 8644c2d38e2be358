package app.data;

/**
 * Marker of a DAO that needs no type converters.
 */
public interface DaoWithoutConverters {
}
