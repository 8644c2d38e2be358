package app.sheet;

/**
 * A view that can be expanded and collapsed; ExpandableHelper keeps its state.
 */
public interface ExpandableView {
}
