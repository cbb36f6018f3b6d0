package hzy.app.osslibrary

/**
 * Upload answers, all on the main thread. onSuccess gets the stored file's address (fileName) and
 * the local path that was uploaded (filePath).
 */
interface OSSUploadProgressCallback {
    fun onSuccess(fileName: String, filePath: String)

    /**
     * No cause is passed; the uploader only prints the IOException.
     */
    fun onFail()

    /**
     * @param current percent done, 0 to 100
     */
    fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }
}
