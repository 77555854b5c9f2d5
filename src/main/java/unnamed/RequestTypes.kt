package unnamed

/**
 * The request family's own types (RequestTask, ApiRequest2, ApiResponse), which their files name but don't fill.
 */
open class BaseResponse

class RawResponse

interface ResponseListener

interface RequestHandler
