package com.jalrador.autocharge.myinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.myinfo.activity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest extends ServerTest {
	void shot(Class<? extends Activity> c, String name) throws Exception {
		Activity a = Robolectric.buildActivity(c).setup().get();
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/account/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test public void shots() throws Exception {
		shot(LoginActivity.class, "login"); shot(RigisterActivity.class, "register"); shot(MyinfoActivity.class, "myinfo");
		shot(AboutActivity.class, "about"); shot(PersonInfoActivity.class, "person"); shot(FeedbackActivity.class, "feedback");
		shot(IntroductionActivity.class, "intro");
	}
}
