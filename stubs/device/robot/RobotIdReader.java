/*
 * Stand-in for the robot maker's id reader, a system component of its devices that can't be had
 * here. This machine is not such a device, so it finds no id and answers null.
 */
package robot;

import android.content.Context;

public class RobotIdReader {
    /** The device's robot id; null, as this is not the maker's device. */
    public static String getRobotId(Context context) {
        return null;
    }
}
