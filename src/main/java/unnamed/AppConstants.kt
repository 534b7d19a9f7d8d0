package unnamed

/**
 * Holds its last value until reassigned. It is a plain, non-volatile field.
 */
object AppConstants {
    /** Which upload endpoint FileUploadHttp posts to: 0 message, 1 message registration, 2 resume. */
    @JvmField
    var FILE_UPLOAD_REG = 0
}
