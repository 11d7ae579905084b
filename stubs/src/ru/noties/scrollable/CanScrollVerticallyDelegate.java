// Stand-in for ScrollableLayout's CanScrollVerticallyDelegate (ru.noties:scrollable, not served).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
