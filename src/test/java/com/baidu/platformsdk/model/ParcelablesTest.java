/*
 * Writes LoginToken, ParcelItem and ParcelRecord to a Parcel and reads them back through each
 * CREATOR. The test checks which field values survive the round trip, including a ParcelRecord
 * state that is only visible in the written bytes.
 */
package com.baidu.platformsdk.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platformsdk.login.LoginToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {
    /**
     * Writing leaves the data position at the end, so it is reset to 0 before the creator reads.
     * The parcel is recycled once the copy is built.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void modelsComeBackTheSame() {
        LoginToken token = new LoginToken();
        token.type = 2;
        token.uid = "7";
        token.sign = "s";
        assertEquals(token.toString(), roundTrip(token, LoginToken.CREATOR).toString());

        ParcelItem item = new ParcelItem();
        item.version = 3;
        item.name = "n";
        item.visible = true;
        item.url = "u";
        item.icon = "i";
        item.desc = "d";
        item.pkg = "p";
        item.extra = "e";
        ParcelItem itemBack = roundTrip(item, ParcelItem.CREATOR);
        // forced is never set and reads back false. The other fields come back as they were set,
        // joined with spaces.
        assertEquals("3 n true u i false d p e", itemBack.version + " " + itemBack.name + " " + itemBack.visible + " "
                + itemBack.url + " " + itemBack.icon + " " + itemBack.forced + " " + itemBack.desc + " " + itemBack.pkg + " " + itemBack.extra);

        ParcelRecord record = new ParcelRecord();
        record.timestamp = 99L;
        record.sessionId = "id";
        record.mode = ParcelRecord.Mode.ON;
        record.setState(4);
        record.text = "t";
        record.count = 5;
        ParcelRecord recordBack = roundTrip(record, ParcelRecord.CREATOR);
        // mode ON is expected to appear as 2 in the joined string.
        assertEquals("99 id 2 t 5", recordBack.timestamp + " " + recordBack.sessionId + " " + recordBack.mode + " "
                + recordBack.text + " " + recordBack.count);
        // There is no getter for state here, so the copy is written again and read field by field.
        // A long, a string and an int are skipped, and the next int must be the 4 given to
        // setState.
        Parcel parcel = Parcel.obtain();
        recordBack.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        parcel.readLong();
        parcel.readString();
        parcel.readInt();
        assertEquals("state", 4, parcel.readInt());
        parcel.recycle();
    }
}
