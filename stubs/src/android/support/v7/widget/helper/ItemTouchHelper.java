// Stand-in for the support library's ItemTouchHelper: the gesture direction flags.
package android.support.v7.widget.helper;

public class ItemTouchHelper {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
}
