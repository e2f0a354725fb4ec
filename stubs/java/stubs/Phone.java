/*
 * A stand-in for the phone: Robolectric hosts the app on this machine. The start command runs start():
 * it starts the backend stand-in, launches the launcher activity, follows the activities that the app
 * hands on to, prints the texts on the screen and writes a screenshot to target/screen.png.
 * Run: mvn -q test -Dtest=Phone
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvabex.io.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("backend.port", 8080));
        try {
            Activity screen = launch(MainActivity.class);
            idle(() -> false, 1000);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            backend.stop();
        }
    }

    /** Starts this activity and follows the app's own activities that it starts, as the phone would. */
    public static Activity launch(Class<? extends Activity> activity) throws ClassNotFoundException {
        return follow(Robolectric.buildActivity(activity).setup().get());
    }

    /** The activity in front once the app's started activities have been opened. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity front) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component == null) continue;
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        return front;
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds or time is up. */
    public static boolean idle(BooleanSupplier until, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (until.getAsBoolean()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return until.getAsBoolean();
    }

    /** The texts that the visible views show, in screen order (an empty field shows its hint). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = "[" + ((EditText) view).getHint() + "]";
            if (text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
