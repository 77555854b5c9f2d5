/*
 * Request type that adds only a username to BaseRequest's enabled and flag defaults.
 */
package unnamed;

public final class Credentials extends BaseRequest {
    public String username;
}
