// Stand-in for the ad SDK behind the obfuscated package c.b.a.a: i_2, the data of a native ad
// that the app renders itself (see j).
package c.b.a.a;

import java.util.ArrayList;
import java.util.List;

public class i_2 {

    private final String mDescription;
    private final List<String> mImageUrls = new ArrayList<>();

    i_2(String description) {
        mDescription = description;
    }

    public List<String> getImageUrls() {
        return mImageUrls;
    }

    public String getDescription() {
        return mDescription;
    }
}
