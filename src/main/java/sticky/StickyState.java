/*
 * Holds one pinned view type, -1 by default, so pinning starts off. isStickyType is true only for
 * that type, and only while the type is zero or more.
 */
package sticky;

/**
 * The view type whose rows stay pinned; a negative type turns pinning off.
 */
public class StickyState {
    public int stickyType = -1;

    public void setStickyType(int stickyType) {
        this.stickyType = stickyType;
    }

    public boolean isDisabled() {
        return stickyType < 0;
    }

    public boolean isStickyType(int viewType) {
        return !isDisabled() && viewType == stickyType;
    }
}
