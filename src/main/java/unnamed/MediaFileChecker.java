/*
 * Decides whether a path names an image or a video only from the extension of its last
 * '/'-separated segment, compared case-insensitively against a fixed list per method. Both methods
 * parse the path the same way and return false for an empty path, a name without a usable dot, an
 * unlisted extension, or any exception thrown while parsing.
 */
package unnamed;

import android.text.TextUtils;

public final class MediaFileChecker {

  public static boolean isImageFile(String path) {
    if (TextUtils.isEmpty(path)) return false;
    try {
      // Only the text after the last '/' is examined, so directory names containing dots do not
      // affect the result.
      String[] str = path.split("/");
      String fileNameString = str[str.length - 1];

      int dot = fileNameString.lastIndexOf(".");
      // Requiring dot > 0 rejects names whose only dot is the first character, so ".png" is not
      // treated as an image; for "dir/Photo.JPG", dot is 5 and ".JPG" lowercases to ".jpg", giving
      // true.
      if (dot > 0) {
        String dotString = fileNameString.substring(dot, fileNameString.length());
        if (TextUtils.isEmpty(dotString)) return false;
        switch (dotString.toLowerCase()) {
          case ".png":
          case ".jpg":
          case ".jpeg":
          case ".bmp":
          case ".gif":
          case ".webp":
            return true;
          default:
            return false;
        }
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean isVideoFile(String path) {
    if (TextUtils.isEmpty(path)) return false;
    try {
      String[] str = path.split("/");
      String fileNameString = str[str.length - 1];

      int dot = fileNameString.lastIndexOf(".");
      if (dot > 0) {
        String dotString = fileNameString.substring(dot, fileNameString.length());
        if (TextUtils.isEmpty(dotString)) return false;
        switch (dotString.toLowerCase()) {
          case ".mp4":
          case ".mpeg":
          case ".mpg":
          case ".m4v":
          case ".mov":
          case ".3gp":
          case ".3gpp":
          case ".3g2":
          case ".3gpp2":
          case ".mkv":
          case ".webm":
          case ".ts":
          case ".avi":
            return true;
          default:
            return false;
        }
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }
}
