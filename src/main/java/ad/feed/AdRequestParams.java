/*
 * Carries ad request parameters plus a mute flag, built through a fluent Builder. Its setters
 * return this narrower Builder type, so a chain can still reach setMuted after a base setter.
 * build() passes the builder to the constructor, which fills the base fields through the parent
 * constructor and then copies the mute flag.
 */
package ad.feed;

import params.BaseAdParams;

/**
 * 广告请求参数，在基础参数之外带有静音设置
 */
public class AdRequestParams extends BaseAdParams {
    public boolean muted;

    public AdRequestParams(AdRequestParams.Builder builder) {
        super(builder);
        // The flag is copied once here, so changing the builder afterwards does not affect this
        // instance.
        muted = AdRequestParams.Builder.readMuted(builder);
    }

    public boolean isMuted() {
        return muted;
    }


    /**
     * 广告请求参数的构建者
     */

    public static class Builder extends BaseAdParams.Builder {

        /**
         * Defaults to unmuted, so a request is muted only when setMuted(true) is called before
         * build().
         */
        public boolean muted = false;

        public Builder(String posId) {
            super(posId);
        }

        public static boolean readMuted(AdRequestParams.Builder builder)
        {
            return builder.muted;
        }

        @Override
        public AdRequestParams build() {
            return new AdRequestParams(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AdRequestParams.Builder setWidth(int expectedAdWidth)
        {
            // Overridden only to return this Builder type, so that setMuted can still follow in a
            // chain.
            super.setWidth(expectedAdWidth);
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AdRequestParams.Builder setHeight(int expectedAdHeight)
        {
            super.setHeight(expectedAdHeight);
            return this;
        }

        /**
         * 设置是否静音
         * @param muted  true表示静音
         * @return  Builder
         */
        public AdRequestParams.Builder setMuted(boolean muted)
        {
            this.muted = muted;
            return this;
        }

        @Override
        public AdRequestParams.Builder setPosId(String posId) {
           super.setPosId(posId);
            return this;
        }
    }
}
