/*
 * Writes one device row and one picture through DBService into Robolectric's database and reads
 * both back. The checks cover typed columns keeping their types and a bitmap surviving storage
 * with its size and pixels.
 */
package com.pritevo.smartretail.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DBServiceTest {

    @Test
    public void storesAndReadsBackADeviceRowAndAPicture() {
        Context context = RuntimeEnvironment.getApplication();
        DBService db = new DBService(context);
        // Sixteen values, in the order the insert0 statement expects.
        db.executeSQL(DB.Device.insert0, new Object[]{null, "10001", "10001", "", "", "admin", "pw", 1, 0, 0, 0, 0, "", "0", "", ""});
        HashMap<String, Object> dev = db.queryDevice("select * from tb_device where _gid=?", new String[]{"10001"});
        assertEquals("admin", dev.get("_username"));
        // assertEquals compares boxed objects here, so this passes only while queryDevice returns
        // these columns as Integer, not Long or String.
        assertEquals(1, dev.get("_channels"));
        assertEquals(0, dev.get("_type"));

        // The picture is 4x3 and all red, so its width and one pixel are enough to show it came
        // back intact.
        Bitmap shot = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        db.addPicture2DB(context, "smart_1.png", shot, "2024-05-01 10:00:00", "s1", "一号店", "e1", "前门");
        ArrayList<HashMap<String, Object>> pictures = new ArrayList<>();
        db.queryPictures(pictures, DB.Picture.selectpicturesWhichStoreWhichEntrance, new String[]{"s1", "e1"});
        // Closing before the asserts is fine because the rows have already been copied into
        // pictures.
        db.close();

        assertEquals(1, pictures.size());
        assertEquals("前门", pictures.get(0).get("_entrance_name"));
        Bitmap back = (Bitmap) pictures.get(0).get("_bitmap");
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));
    }
}
