/**
 * Resolves a type name as a reflection table writes it: a primitive's keyword or a class name.
 */
public class ClassLoaderUtil {

	static Class loadClass(String name, int guard) throws ClassNotFoundException {
		switch (name) {
			case "byte": return Byte.TYPE;
			case "int": return Integer.TYPE;
			case "short": return Short.TYPE;
			case "long": return Long.TYPE;
			case "boolean": return Boolean.TYPE;
			case "float": return Float.TYPE;
			case "double": return Double.TYPE;
			case "char": return Character.TYPE;
			case "void": return Void.TYPE;
			// Class.forName does not resolve primitive keywords, hence the cases above; an unknown
			// name throws.
			default: return Class.forName(name);
		}
	}
}
