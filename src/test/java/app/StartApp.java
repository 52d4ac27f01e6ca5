/*
 * Drives the app through Robolectric. start resolves the manifest's launcher activity, builds it
 * and shows its window, then keyboard creates the input method service, connects it to an
 * EditText, taps keys and shows the keyboard view. show prints the visible view tree through print
 * and draws the root into an ARGB bitmap that is written as a PNG. A root with no size is first
 * measured at 1080 wide and at most 1920 tall. Native graphics mode makes the draw produce real
 * pixels.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.q9.qcodeinputmethod.qcodelatin.LatinIME;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app in Robolectric as Android starts it (the launcher
 * activity of the manifest), prints what each window shows and saves a PNG of it under target/.
 * Not part of the test run (the pom leaves it out); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Asks the package manager, which Robolectric fills from the manifest, for this package's
        // MAIN/LAUNCHER activities; the first is taken, and an empty list throws an index error
        // here.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        // Makes the intent explicit for the resolved class, as a launcher sends it.
        launch.setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setup runs create, start, postCreate, resume and visible, so the decor view has content
        // to print and draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        show("launcher " + name, activity.getWindow().getDecorView(), "launcher");
        keyboard(context);
    }

    /** The keyboard service as the system binds it for an editor, then "hel" typed on its English keys. */
    static void keyboard(Context context) throws Exception {
        // Only create runs and the service is not bound, so the steps below do by hand what the
        // system does when an editor gains focus.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // setToken is reached through reflection on the window from getWindow, with a fresh Binder
        // as the token the system would normally hand over.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        View view = ime.onCreateInputView();
        // Installs the view just created, so findViewById below searches the same view the service
        // shows.
        ime.setInputView(view);
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        EditText field = new EditText(context);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editor), editor);
        ime.onStartInputView(editor, false);
        MainKeyboardView keys = view.findViewById(R.id.keyboard_view);
        // Pressed in order: the key with code -31, then h, e and l; getKey must find each on the
        // keyboard now shown, or key.rect throws.
        for (int code : new int[] {-31, 'h', 'e', 'l'}) {
            Key key = keys.getKeyboard().getKey(code);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the key's centre with the same timestamp make a tap, with no
            // time for a long press.
            keys.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.rect.centerX(), key.rect.centerY(), 0));
            keys.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, key.rect.centerX(), key.rect.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the strip follows after its delay
        }
        System.out.println("== editor: " + field.getText());
        show("keyboard " + LatinIME.class.getName(), view, "keyboard");
    }

    static void show(String title, View root, String file) throws Exception {
        System.out.println("== " + title);
        print(root, "  ");
        // A root that has not been laid out gets an exact width of 1080 and a height of up to
        // 1920, then is laid out at its measured size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist or the
        // stream fails to open.
        File png = new File("target", file + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    /**
     * Walks the tree depth first, adding two spaces per level, and skips an invisible view
     * together with its children. A TextView with text prints its class, id name and text, any
     * other view prints only if it has an id, and children are visited either way.
     */
    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are looked up; View.NO_ID is -1, so views without an id get an empty
        // name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
