// Stand-in for the cloud OCR SDK (app.ocr): client settings. The local recogniser has no service
// to name and one engine, so only the timeout is kept.
package app.ocr;

public class OcrConfig {

    private final int timeout;

    private OcrConfig(Builder builder) {
        timeout = builder.timeout;
    }

    /** Milliseconds. */
    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private int timeout = 30000;

        public Builder setServiceName(String serviceName) {
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setEngineType(int engineType) {
            return this;
        }

        public OcrConfig build() {
            return new OcrConfig(this);
        }
    }
}
