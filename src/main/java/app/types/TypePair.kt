/*
 * Declares an empty generic interface whose two type parameters are its only content.
 */
package app.types

/**
 * Implementers need no members; T and V carry no variance, so they are invariant.
 */
interface TypePair<T, V>
