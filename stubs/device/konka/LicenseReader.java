/*
 * Stand-in for the TV maker's licence reader, a system component of its devices that can't be had
 * here. This machine is not such a device, so it finds no licence and answers null.
 */
package konka;

import android.content.Context;

public class LicenseReader {
    public LicenseReader(Context context) {
    }

    /** The device's CNTV4 licence; null, as this is not the maker's device. */
    public String getCntv4License() {
        return null;
    }

    /** The device's CNTV5 licence; null, as this is not the maker's device. */
    public String getCntv5License() {
        return null;
    }

    public void destroy() {
    }
}
