/*
 * Launches LoginActivity through AppTest's start and prints every visible text on the screen,
 * showing empty fields by their bracketed hint. It then draws the window's decor view into an ARGB
 * bitmap and saves it as a PNG under target.
 */
package cn.rendaren.wholesale;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cn.rendaren.wholesale.activity.LoginActivity;

/**
 * Starts the app as its launcher does, against the backend stand-in: prints the texts the login screen shows and
 * writes a picture of it to target/start.png. Run with `mvn -q test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Login screen shows:" + texts);
        // The bitmap takes the decor view's laid-out size. Android's createBitmap throws if the
        // width or height is zero, so the view must have been measured before this step.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE returns before its
     * children are reached, so the whole hidden subtree is left out.
     */
    private static void collect(View v, StringBuilder into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // Text wins over hint. An empty text with a null hint adds nothing. EditText is a
            // TextView, so input fields appear here too.
            if (t.length() > 0) {
                into.append("\n  ").append(t);
            } else if (hint != null) {
                into.append("\n  [").append(hint).append("]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
