/*
 * Uploads local files to an OSS bucket through one shared client. initOss builds the client on an
 * IO thread, with a credentials provider pointed at ServerUtil's auth server URL. An upload
 * started before that finishes is reported as a ClientException through the callback. Each upload
 * attaches the file's MD5 and forwards the SDK's progress, success and failure events to the
 * caller's UploadCallback, which may be null.
 */
package app.util

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import java.io.File

object OssUploader {
    @Volatile
    private lateinit var ossClient: OSSClient

    fun initOss(context: Context) {
        // Returns at once, so an upload started straight after this may still take the
        // not-initialized branch.
        RxJavaUtil.runOnIOThread(OssInitTask<Any>(context))
    }

    fun upload(file: File, callback: UploadCallback?) {
        if(file.exists()){
            // The object key is the bare file name under sudoku/head/, so two files with the same
            // name target the same key.
            val request = PutObjectRequest("cyvanix", "sudoku/head/${file.name}", file.absolutePath)
            //设置content-type
            val objectMetadata = ObjectMetadata()
            objectMetadata.contentType = "application/octet-stream"
            // Sent as Content-MD5 so the server can check the received bytes; computing it reads
            // the whole file on the calling thread.
            objectMetadata.contentMD5 = BinaryUtil.calculateBase64Md5(file.absolutePath)
            request.metadata = objectMetadata

            request.progressCallback = PutProgressCallback(callback)

            //异步上传
            if (!::ossClient.isInitialized) {
                // The failure is reported synchronously, before any network work, with a null
                // service exception.
                callback?.onFailure2(request, ClientException("oss client not initialized"), null)
                return
            }
            ossClient.asyncPutObject(request,PutCompletedCallback(callback))
        }else {
            // A missing file is only logged, and the callback is never called, so a caller waiting
            // on it gets no answer.
            LogUtil.e("file not find :${file.absolutePath}")
        }
    }

    private class OssInitTask<T>(private val context: Context) : RxJavaUtil.IOTask {
        override fun onIOThread() {
            val endPoint = ServerUtil.ossEndpoint
            val cre = OSSAuthCredentialsProvider(ServerUtil.ossAuthServerUrl);
            val conf = ClientConfiguration().apply {
                connectionTimeout = 15 * 1000 // 连接超时，15秒
                socketTimeout = 15 * 1000 // socket超时，15秒
                maxConcurrentRequest = 5 // 最大并发请求数，5个
                maxErrorRetry = 2 // 失败后最大重试次数，2次
                ipWithHeader = endPoint // the Host header the SDK sends when the endpoint is an address (the stand-in on this machine)
            }
            // This assignment is what makes upload's isInitialized check pass; calling initOss
            // again replaces the client.
            ossClient = OSSClient(context, endPoint, cre, conf)
        }
    }

    private class PutProgressCallback(private val callback: UploadCallback?): OSSProgressCallback<PutObjectRequest> {
        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            callback?.onProgress2(request,currentSize,totalSize)
        }
    }

    private class PutCompletedCallback(private val callback: UploadCallback?): OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest,result: PutObjectResult){
            // 表示上传成功。
            callback?.onSuccess2(request,result)
        }

        override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
            callback?.onFailure2(request,clientException,serviceException)
        }
    }
    interface UploadCallback{
        fun onSuccess2(request: PutObjectRequest,result: PutObjectResult)
        fun onFailure2(request: PutObjectRequest,clientException: ClientException?, serviceException: ServiceException?)
        fun onProgress2(request: PutObjectRequest,currentSize: Long, totalSize: Long)
    }

}
