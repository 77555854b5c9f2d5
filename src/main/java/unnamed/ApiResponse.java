/*
 * Response type adding a code string and a message to BaseResponse.
 */
package unnamed;

public final class ApiResponse extends BaseResponse {
    public String code;

    public String message;

}
