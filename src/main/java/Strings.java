/**
 * Fixed texts: a single-space separator and the loading message.
 */
public class Strings {
	static final String separator = " ";
	static final String loadingMessage = "Loading - please wait.";
}
