package unnamed;

/**
 * Adds no fields; inherits enabled true and flag Tristate.NULL.
 */
public final class ParseError extends BaseRequest {}
