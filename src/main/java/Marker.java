/**
 * Annotation type with no elements; it carries only its presence.
 */
public @interface Marker { }
