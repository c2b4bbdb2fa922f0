package com.sydanex.listening;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmpTest {
    @Test public void shot() throws Exception {
        AppDriver d = new AppDriver();
        d.loggedIn("13999999999", "x");
        d.startToMain();
        d.run(3000);
        for (int id : new int[] {R.id.tab_rb_listen, R.id.tab_rb_exam, R.id.tab_rb_practice, R.id.tab_rb_learn, R.id.tab_rb_my}) {
            d.click(id); d.run(1500);
            View v = d.top().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("/tmp/shot/" + d.top().getResources().getResourceEntryName(id) + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        }
    }
}
