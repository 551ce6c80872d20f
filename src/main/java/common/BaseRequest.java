package common;

/**
 * Common base type of the file upload requests (FileUploadReq, UploadRequest); each subclass
 * holds its own fields.
 */
public class BaseRequest {
}
