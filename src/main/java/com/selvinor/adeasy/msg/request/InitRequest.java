/*
 * Request carrying one Info record with a test flag, country, version and token, built by
 * BaseRequest.Companion.toInitRequest.
 */
package com.selvinor.adeasy.msg.request;

public final class InitRequest extends BaseRequest<InitRequest.Info> {
        /**
         * Non-static inner class: each Info needs an enclosing InitRequest and is created as
         * initRequest.new Info().
         */
        public final class Info {

            /**
             * Strings start empty, and ver and isTest start as 0 and false, so an Info whose
             * setters are never called keeps those defaults.
             */
            public String country = "";

            public String token = "";

            public int ver;

            public boolean isTest;


            public final int getVer() {
                return this.ver;
            }

            public final boolean isTest() {
                return this.isTest;
            }

            public final void setTest(boolean isTest) {
                this.isTest = isTest;
            }

            public final String getCountry() {
                return this.country;
            }

            public final void setCountry(String country) {
                this.country = country;
            }

            public final void setVer(int ver) {
                this.ver = ver;
            }

            public final String getToken() {
                return this.token;
            }

            public final void setToken(String token) {
                this.token = token;
            }
        }

}
