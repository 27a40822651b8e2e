package excel.ui;

import android.os.Environment;
import android.view.KeyEvent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app the way a person uses it (README, "Start the app"):
 * mvn -q test -Dtest=StartRunner -Dsteps="tap:x,y;wait:ms;back;key:N" [-Ddemo=true]
 * After the launch and after each step it saves target/screens/NN-step.png. The log goes to
 * stdout. Without steps it waits 2 s (the splash loads, then the main menu shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		File dir = new File("target/screens");
		File[] old = dir.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		// the device has its storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// -Ddemo=true launches with the extra "demo": the computer plays every seat
		android.content.Intent launch = new android.content.Intent().putExtra("demo", Boolean.getBoolean("demo"));
		ExcelSGS activity = Robolectric.buildActivity(ExcelSGS.class, launch).setup().get();
		Device.waitMs(300);
		int n = 0;
		Device.save(Device.screen(activity), new File(dir, String.format("%02d-start.png", n++)));
		String steps = System.getProperty("steps", "");
		if (steps.trim().isEmpty())
			steps = "wait:2000";
		for (String step : steps.split(";"))
		{
			step = step.trim();
			if (step.isEmpty())
				continue;
			String[] part = step.split(":", 2);
			switch (part[0])
			{
			case "tap":
				String[] xy = part[1].split(",");
				Device.tap(activity, Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
				break;
			case "wait":
				Device.waitMs(Long.parseLong(part[1].trim()));
				break;
			case "back":
				Device.key(activity, KeyEvent.KEYCODE_BACK);
				break;
			case "key":
				Device.key(activity, Integer.parseInt(part[1].trim()));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			String name = String.format("%02d-%s.png", n++, step.replaceAll("[^A-Za-z0-9]+", "_"));
			Device.save(Device.screen(activity), new File(dir, name));
			System.out.println("step " + step + " -> target/screens/" + name
					+ (activity.isFinishing() ? " (the app has finished)" : ""));
		}
	}
}
