package vip.earnjoy.image;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;

public class GlideUtilsTest extends AppTestCase {

    @After
    public void tearDownGlide() {
        // Glide keeps one process-wide instance. Tearing it down stops one test's requests and
        // caches from reaching the next.
        Glide.tearDown();
    }

    /** The lucky-task loading animation: a GIF resource through GlideApp's generated requests. */
    @Test
    public void localGifResourceIsLoadedIntoTheImageView() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView imageView = new ImageView(context);
        // Fixed layout params give Glide a 64×64 target size without waiting for a layout pass.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(64, 64));

        GlideUtils.loadLocalGif(context, imageView, R.drawable.lucky_load);

        // Glide loads asynchronously, so the test polls until the GIF drawable is set.
        waitFor("the gif in the view", () -> imageView.getDrawable() instanceof GifDrawable);
    }
}
