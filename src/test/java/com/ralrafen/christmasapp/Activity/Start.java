package com.ralrafen.christmasapp.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * The start: the host's part. Serves stubs/christmas.png from the app's server stand-in, opens
 * Image_Detail on it as its caller does, prints what the screen shows and writes
 * target/screen.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Static so that the server started by the first open is reused by later ones.
     */
    static AppServer server;

    static void startServer() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; the bound port is read back from the
            // address.
            server = new AppServer(0, new File("stubs"));
            // Routing the JVM's HTTP through the server makes it answer whatever host the app
            // names.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.http.getAddress().getPort());
        }
    }

    // Starts the screen with the extras its caller sends and runs the main looper until the
    // picture shows, or for some seconds when it doesn't.
    static Image_Detail open(String orgImg) throws Exception {
        startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Image_Detail.class)
                .putExtra("name", "Christmas tree").putExtra("org_img", orgImg).putExtra("img_id", "7");
        Image_Detail activity = Robolectric.buildActivity(Image_Detail.class, intent).setup().visible().get();
        for (int i = 0; i < 100 && activity.lod.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // Picasso's fade-in
        return activity;
    }

    @Test
    public void start() throws Exception {
        Image_Detail activity = open("christmas.png");
        Drawable picture = activity.fullimg.getDrawable();
        System.out.println("loading: " + (activity.lod.getVisibility() == View.VISIBLE ? "shown" : "gone"));
        System.out.println("picture: " + (picture == null ? "none" : picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight()));
        System.out.println("text: \"" + activity.img_text.getText() + "\"");
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // FileOutputStream throws if the target folder does not exist.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/screen.png");
    }
}
