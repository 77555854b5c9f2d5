/*
 * Base for requests and error markers; each instance starts enabled with flag Tristate.NULL.
 */
package unnamed;

public class BaseRequest {
    public boolean enabled; { enabled = true; }
    public enum Tristate {
        NULL, YES, NO
    }

    public Enum flag; { flag = Tristate.NULL; }
}
