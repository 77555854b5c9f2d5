/*
 * Error marker with no members of its own, only BaseRequest's defaults.
 */
package unnamed;

public final class CancelError extends BaseRequest {}
