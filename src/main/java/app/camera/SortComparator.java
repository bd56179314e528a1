/*
 * Compares objects by a kind chosen at construction. Kind 0 orders camera sizes by pixel area,
 * largest first. Kind 1 orders contacts by type ordinal. Kind 2 puts directories first, then
 * orders by case-insensitive name. Kinds 3, 4 and any other kind order SMS entries newest
 * timestamp first. Each kind casts both arguments, so a list must hold only the matching type.
 */
package app.camera;

import android.hardware.Camera;

import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 1:
                ContactData contactData1 = (ContactData) o1;
                ContactData contactData2 = (ContactData) o2;
                return Integer.compare(contactData1.getType().ordinal(), contactData2.getType().ordinal());
            case 2:
                File file1 = (File) o1;
                File file2 = (File) o2;
                // Directories sort before files.
                int compareResult = 1;


                boolean isBothDirectory = file1.isDirectory() && file2.isDirectory(),
                        isBothFile = file1.isFile() && file2.isFile();

                // Same-kind pairs compare by lower-cased name, so "b.txt" precedes "C.txt"; in a
                // mixed pair the result is -1 when the first is the directory, otherwise 1.
                if (isBothDirectory || isBothFile)
                    compareResult = (file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
                else if (file1.isDirectory())
                    compareResult = -1;

                return compareResult;
            case 3:
                SmsData smsData = (SmsData) o1;
                SmsData smsData1 = (SmsData) o2;
                // The arguments are swapped, so a larger timestamp sorts first.
                return Long.compare(smsData1.getTimestamp(), smsData.getTimestamp());
            case 0:
                Camera.Size a = (Camera.Size) o1;
                Camera.Size b = (Camera.Size) o2;
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                // Reversed so larger areas come first: 1920x1080 (2073600 pixels) sorts before
                // 1280x720 (921600 pixels).
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            case 4:
            default:
                SmsData baseItem = (SmsData) o1;
                return Long.compare(((SmsData) o2).getTimestamp(), baseItem.getTimestamp());

        }
    }
}
