// Stand-in for the ad SDK behind the obfuscated package c.b.a.a: AdRequest, one load request for
// an ad slot (slot id, size in dp, number of ads), built through AdRequest.Builder.
package c.b.a.a;

public class AdRequest {

    final String adId;
    final int widthDp;
    /** 0 when the slot has no height: its ad then fills the container it is shown in. */
    final int heightDp;
    final int count;

    private AdRequest(Builder builder) {
        adId = builder.adId;
        widthDp = builder.widthDp;
        heightDp = builder.heightDp;
        count = builder.count;
    }

    public static class Builder {
        private String adId;
        private int widthDp;
        private int heightDp;
        private int count = 1;

        /** Ad width in dp. */
        public Builder d(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        /** Ad height in dp. */
        public Builder c(int heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        /** Slot id. */
        public Builder e(String adId) {
            this.adId = adId;
            return this;
        }

        /** How many ads to load. */
        public Builder b(int count) {
            this.count = count;
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(this);
        }
    }
}
