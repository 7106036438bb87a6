/*
 * Small static helpers for creating a directory and turning a map into query-string text. Both
 * work alone and share no state beyond the log tag.
 */
package tv.newtv.ottsdk.common;

import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class SdkUtils {
    private static final String TAG = "newtvsdk_utils";

    public static boolean createDirectory(String destDirName)
    {
        File dir = new File(destDirName);
        // Returns false for an existing path without trying to create it, so true means the
        // directory was newly created.
        if (dir.exists())
        {
            Log.d(TAG, "创建目录" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        // The trailing separator only changes the logged name, because dir was built from the
        // original string.
        if (!destDirName.endsWith(File.separator))
        {
            destDirName = destDirName + File.separator;
        }
        //创建目录
        if (dir.mkdirs())
        {
            Log.d(TAG, "创建目录" + destDirName + "成功！");
            return true;
        }
        else
        {
            Log.d(TAG, "创建目录" + destDirName + "失败！");
            return false;
        }
    }

    public static StringBuffer buildQueryString(Map<String,String> params)
    {
        StringBuffer buf = new StringBuffer();
        // A null or empty map yields an empty buffer.
        if(params!=null && params.size()>0) {
            Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
            Map.Entry<String, String> entry;
            String key, val;
            while (entries.hasNext()) {
                entry = entries.next();
                key = entry.getKey();
                val = entry.getValue();
                // Entries with a null or empty key are skipped. A null value is appended as
                // "null". Every pair gets a leading "&", so {a=1, b=2} becomes "&a=1&b=2", in the
                // map's iteration order.
                if(key != null && key.length()>0) {
                    buf.append( "&" + key + "=" + val );
                }
            }
        }
        return buf;
    }
}
