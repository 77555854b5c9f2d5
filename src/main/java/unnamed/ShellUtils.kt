/*
 * Reads Android system properties through reflection on the hidden SystemProperties class, and
 * runs commands, returning their standard output as one string. Both return null instead of
 * throwing.
 */
package unnamed

import android.annotation.SuppressLint
import java.io.StringWriter

object ShellUtils {

    @SuppressLint("PrivateApi")
    fun getProperty(propName: String): String? {
        return try {
            val clz = java.lang.Class.forName("android.os.SystemProperties")
            val getMethod = clz.getMethod("get", String::class.java)
            val obj = getMethod.invoke(null, propName)
            obj as? String
        } catch (e: Throwable) {
            null
        }
    }

    fun execCommand(cmd: String): String? {
        return try {
            // Runtime.exec splits the command on whitespace and runs it without a shell, so pipes
            // or redirections in cmd are passed on as plain arguments.
            val localProcess = Runtime.getRuntime().exec(cmd)

            if (localProcess != null) {
                localProcess.inputStream?.let { inputStream ->
                    val charset = Charsets.UTF_8
                    val bufferedReader = inputStream.bufferedReader(charset)
                    val stringBuffer = StringWriter()
                    val maxBufferSize = 8 * 1024
                    val defaultBufferSize = maxBufferSize
                    val buffer = CharArray(defaultBufferSize)

                    while (true) {
                        val next = bufferedReader.read(buffer)

                        if (next <= 0) {
                            break
                        }

                        stringBuffer.write(buffer, 0, next)
                    }
                    bufferedReader.close()
                    localProcess.destroy()

                    // Only newline characters are removed, so a multi-line result such as "a\nb"
                    // comes back as "ab"; standard error is never read.
                    return stringBuffer.toString().replace("\n", "").toString()

                }
            }
            null
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
