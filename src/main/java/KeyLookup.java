public interface KeyLookup {

    /**
     * Always null here; KeyHandler copies this null.
     */
    public static final int[] keyMap = null;
}
