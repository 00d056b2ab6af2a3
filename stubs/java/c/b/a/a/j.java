// Stand-in for the ad SDK behind the obfuscated package c.b.a.a: j, the app's side of a native
// ad that the app renders itself. The SDK asks it for the container to fill and the views that
// take clicks.
package c.b.a.a;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface j {
    ViewGroup getAdContainer(i_2 data);

    NativeAdContainer getGdtAdContainer(i_2 data);

    List<View> getClickViews();

    List<View> getCreativeViews();
}
