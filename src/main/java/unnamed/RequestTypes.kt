package unnamed

/**
 * The request family's own types (RequestTask, HttpRequest, ApiResponse), which their files name but don't fill.
 */
open class BaseResponse

class RawResponse

interface ResponseListener

interface RequestHandler
