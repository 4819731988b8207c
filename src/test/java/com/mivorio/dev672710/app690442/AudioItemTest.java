/*
 * Round-trips an AudioItem through a Parcel and checks the CREATOR's array factory.
 */
package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {

    @Test
    public void parcelsAndUnparcels() {
        Parcel parcel = Parcel.obtain();
        // Read from an empty parcel, so the item holds whatever values reading no data yields.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.writeParcelable(item, 0);
        // Rewinds the parcel so the read starts at the item just written.
        parcel.setDataPosition(0);
        AudioItem copy = parcel.readParcelable(AudioItem.class.getClassLoader());
        parcel.recycle();
        assertNotNull(copy);
        // A distinct object shows that the read built a new item instead of returning the
        // original.
        assertNotSame(item, copy);
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
    }
}
