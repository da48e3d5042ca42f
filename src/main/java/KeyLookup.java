public interface KeyLookup {

    /**
     * Always null here; KeyState copies this null.
     */
    public static final int[] keyMap = null;
}
