/*
 * Builds an ACTION_SEND intent for a local file, exposes the file through a FileProvider URI, and
 * opens the system chooser. When a keyword is given, it first looks for an installed activity
 * whose package or class name contains that keyword and limits the intent to that package. It
 * returns true only when the chooser was started.
 */
package com.cyvanix.forum.sudoku.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

class ShareUtil {
    companion object {
        enum class TagShareEnum {
            LOCAL, FACEBOOK, INSTAGRAM, TWI, ORDER
        }

        /**
         * 分享本地文件
         * @param context 上下文
         * @param packageName 目标应用包名或组件名需包含的关键字，为 null 时不限制
         * @param fileUri 文件地址
         * @param title 分享title
         * @param authorize FileProvider 的 authority
         */

        fun shareFile(context: Context, packageName:String?, fileUri: String, title: String, authorize:String):Boolean{
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The MIME type comes from a substring of the path, so "a.jpg.bak" counts as an image.
            // A path containing none of the three extensions gets no type.
            if (fileUri.contains(".jpg") || fileUri.contains(".png")) {
                shareIntent.type = "image/*"
            } else {
                if (fileUri.contains(".mp4")) {
                    shareIntent.type = "video/mp4"
                }
            }
            val file = File(fileUri)
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile needs authorize to match a FileProvider declared in the manifest
                // and the file to lie under one of its configured paths. Otherwise it throws
                // IllegalArgumentException.
                FileProvider.getUriForFile(context, authorize, file)
            } else {
                FileProvider.getUriForFile(context, authorize, file)
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // The grant flags let the receiving app open the content URI. FLAG_ACTIVITY_NEW_TASK
            // allows starting from a non-Activity context.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

            if (packageName != null){
                var startBirdWatch = false
                val matchList = context.packageManager.queryIntentActivities(shareIntent, 0)
                if (matchList.isNotEmpty()) {
                    for (resolveInfo in matchList) {

                        // Both names are lowercased but packageName is not, so the keyword only
                        // matches when passed in lowercase. The first match wins.
                        if (resolveInfo.activityInfo.packageName.lowercase(Locale.getDefault()).contains(packageName) || resolveInfo.activityInfo.name.lowercase(Locale.getDefault()).contains(packageName)) {
                            shareIntent.setPackage(resolveInfo.activityInfo.packageName)
                            startBirdWatch = true
                            break
                        }
                    }
                }
                if (startBirdWatch){
                    context.startActivity(Intent.createChooser(shareIntent, title))
                    return true
                }
            }
            else{
                context.startActivity(Intent.createChooser(shareIntent, title))
                return true
            }
            // Reached when a keyword was given but no installed activity matched, so nothing is
            // shown.
            return false
        }
    }
}
