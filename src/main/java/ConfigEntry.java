/**
 * An entry carrying a single member flag, false until set.
 */
public class ConfigEntry {
	boolean member;
}
