/*
 * Helpers for reading bytes from streams and HTTP URLs, resolving a content URI to a path,
 * deriving file names, preparing a cache folder and compressing an image with Luban. Compression
 * skips GIFs, renames the output by the source's extension and reports through OnCommonCallBack.
 * On success it passes the compressed path with code 0, and on failure the original path with code
 * -1. The functions share no state.
 */
package com.fentavik.common.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.fentavik.common.callback.OnCommonCallBack
import com.luck.picture.lib.utils.DateUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 将输入流转化为字节数组
 *
 * @param inputStream 输入流
 * @return 字节数组
 */
fun convertIsToByteArray(inputStream: InputStream?): ByteArray {
    // Null input yields an empty array. On a read error the bytes gathered so far are returned,
    // and the stream is closed in finally either way.
    if (inputStream == null) return "".toByteArray()
    val byteArrayOS = ByteArrayOutputStream()
    val buffer = ByteArray(1024)
    var len: Int
    try {
        while (true) {
            len = inputStream.read(buffer)
            if (len == -1) break
            byteArrayOS.write(buffer, 0, len)
        }
        byteArrayOS.flush()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    val byteArray = byteArrayOS.toByteArray()
    return byteArray
}

/**
 * 通过URL获取输入流
 *
 * @param urlStr URL地址
 * @return 输入流
 */
fun getInputStearmFormUrl(urlStr: String): InputStream? {
    // 实例化url
    val url = URL(urlStr)
    // 通过url打开连接
    val urlConnection = url.openConnection() as HttpURLConnection
    // Only a 200 response hands back the open stream, which the caller must read and close. Any
    // other code, or an exception from the request, gives null and disconnects. A malformed urlStr
    // throws from the URL constructor, which sits outside the try.
    var inputStream: InputStream? = null
    urlConnection.connectTimeout = 5 * 1000 // 连接5s超时
    urlConnection.requestMethod = "GET"
    try {
        // 如果接收结果为200
        if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
            inputStream = urlConnection.inputStream
        } else {
            urlConnection.disconnect()
        }
    } catch (e: Exception) {
        inputStream = null
        urlConnection.disconnect()
    }
    return inputStream
}


/**
 * Reads the DATA column of the first row. A null cursor, no columns or any exception gives an
 * empty string, including an empty result, where getString throws after moveToFirst fails. The
 * cursor is closed in finally.
 */
fun getRealPathFromUri(context: Context, contentUri: Uri): String {
    var cursor: Cursor? = null
    return try {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        cursor = context.contentResolver.query(contentUri, proj, null, null, null)
        if (cursor == null || cursor.columnCount <= 0) {
            return ""
        } else {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            return cursor.getString(columnIndex)
        }
    } catch (e: Exception) {
        return ""
    } finally {
        cursor?.close()
    }
}

/**
 * Takes the segment after the last '/' and adds suffix only when it has no dot: "a/clip" with
 * ".mp4" gives "clip.mp4", while "a/clip.mov" stays "clip.mov".
 */
fun getName(filename: String, suffix: String = ""): String =
    filename.substring(filename.lastIndexOf('/') + 1).let {
        if (it.contains(".")) return filename.substring(
            filename.lastIndexOf('/') + 1
        )
        return filename.substring((filename.lastIndexOf('/') + 1)) + suffix
    }

/**
 * Uses the external cache when storage is mounted, else the internal cache. The path is returned
 * even if mkdirs fails.
 */
fun getTrimmedVideoDir(context: Context, dirName: String): String {
    val mVideoFileDir =
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir.toString() + File.separator + dirName
        } else {
            context.cacheDir.toString() + File.separator + dirName
        }
    val file = File(mVideoFileDir)
    if (!file.exists()) {
        file.mkdirs()
    }
    return mVideoFileDir
}

fun getComPressionImg(
    context: Context,
    photos: String,
    strTargetPath: String,
    callBack: OnCommonCallBack
) {
    Luban.with(context)
        .load(photos) //传入要压缩的图片
        .ignoreBy(300) //忽略不压缩图片的大小
        .setTargetDir(strTargetPath) //设置压缩后文件存储位置
        .filter { path: String? ->
            isNotGifPath(
                path
            )
        } //设置过滤规则 (默认GIF不压缩)
        .setRenameListener { filePath: String? ->
            buildTargetFileName(
                filePath!!
            )
        }
        .setCompressListener(object : OnCompressListener {
            override fun onStart() {}

            /**
             * @param index 压缩的下标
             */
            override fun onSuccess(index: Int, compressFile: File?) {
                DemoLog.d("xxlfc", "压缩成功  onSuccess:" + compressFile?.absolutePath)
                // An empty path is sent if Luban gives no file.
                callBack.onAchieve(null, compressFile?.absolutePath ?: "", 0)
            }

            /***
             * 压缩失败
             */
            override fun onError(index: Int, e: Throwable?) {
                DemoLog.d("xxlfc", "压缩失败 onError:$e")
                callBack.onAchieve(null, photos, -1)
            }
        }).launch()
}

private fun isNotGifPath(path: String?): Boolean {
    // False for a null or empty path, or for one ending in .gif in any letter case.
    val isNot = !TextUtils.isEmpty(path) && !path!!.lowercase(Locale.getDefault()).endsWith(".gif")
    return isNot
}

private fun buildTargetFileName(filePath: String): String {
    val imgType = getImgSuffix(filePath)
    val date = DateUtils.getCreateFileName("CMP_")
    return date + imgType
}

private fun getImgSuffix(filePath: String): String {
    val lastIndex = filePath.lastIndexOf(".")
    // A dot before the last '/' belongs to a folder, so "a.b/photo" falls back to ".jpg", while
    // "/x/p.PNG" keeps ".PNG".
    return if (lastIndex != -1 && lastIndex > filePath.lastIndexOf('/')) {
        filePath.substring(lastIndex)
    } else {
        ".jpg"
    }
}
