/*
 * Request type holding four private strings that start null; nothing here reads or sets them.
 */
package unnamed;

public final class Settings extends BaseRequest {

    private String token = null;
    private String prefix = null;
    private String secret = null;
    private String label = null;

    public Settings() {}

}
