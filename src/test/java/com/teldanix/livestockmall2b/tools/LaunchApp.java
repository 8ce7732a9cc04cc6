/*
 * Starts one activity of the app under Robolectric, backed by the local StubServer, and reports
 * what it shows. launch() starts the server and its upload services and resolves the activity
 * class. It then builds the activity, drains the main looper, prints a text tree of the content
 * view and saves the decor view as a PNG. dump() builds that text by recursing through visible
 * views, one line per view. The server is stopped at the end of launch().
 */
package com.teldanix.livestockmall2b.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldanix.livestockmall2b.stub.server.StubServer;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as the launcher would (the manifest's MAIN/LAUNCHER activity, or -Dactivity=...)
 * against the server stand-in (and, for photo uploads, the DNS and qiniu stand-ins), prints what the screen shows and writes a PNG. Not a test: run it with
 * {@code mvn -q test -Plaunch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        StubServer server = Stand.startServer();
        server.startUploadStandIns();
        ShadowSystemProperties.override("net.dns1", "127.0.0.1");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        // The default empty value means no activity was named, so the manifest's launcher activity
        // is used.
        String wanted = System.getProperty("activity", "");
        if (wanted.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // The first match is taken; if the manifest has no LAUNCHER activity the list is empty
            // and get(0) throws.
            intent.setClassName(pkg, found.get(0).activityInfo.name);
        } else {
            // A leading dot is resolved against the package: -Dactivity=.Home becomes the package
            // name plus ".Home", while any other value must be a full class name.
            intent = new Intent().setClassName(pkg, wanted.startsWith(".") ? pkg + wanted : wanted);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());

        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and laid out before its size is read below.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the activity posted to the main looper while starting, so that work shows in
        // the dump and screenshot.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();

        StringBuilder out = new StringBuilder();
        out.append("\n=== ").append(RuntimeEnvironment.getApplication().getClass().getName())
                .append(" started ").append(cls.getName()).append(" against ").append(server.url())
                .append(" (").append(root.getWidth()).append('x').append(root.getHeight()).append(")\n");
        // Only the content view is dumped, so window decor is left out of the text but still
        // appears in the screenshot.
        dump(a.findViewById(android.R.id.content), "", out);

        // createBitmap throws if the decor view still has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        // One file per activity class, for example launch-Home.png; each run overwrites the last
        // one.
        File png = new File(dir, "launch-" + cls.getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        out.append("=== screenshot: ").append(png.getAbsolutePath()).append('\n');
        System.out.println(out);
        server.stop();
    }

    /**
     * Depth-first walk with two more spaces of indent per level; a view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids made at runtime have no resource entry name, so the line then has no #name part.
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        int[] loc = new int[2];
        // Coordinates are relative to the window, not the parent, so nested views can be compared
        // directly.
        v.getLocationInWindow(loc);
        out.append(" [").append(loc[0]).append(',').append(loc[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        // Subclasses such as Button and EditText match too; empty text is left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
