/**
 * Declares no members: no constants and no methods.
 */
public interface ScreenConstants {
}
