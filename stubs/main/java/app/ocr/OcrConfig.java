// Stand-in for the cloud OCR SDK (app.ocr): client settings. Only the timeout is used by the
// local recogniser; service name and engine type are kept as given.
package app.ocr;

public class OcrConfig {

    private final String serviceName;
    private final int timeout;
    private final int engineType;

    private OcrConfig(Builder builder) {
        serviceName = builder.serviceName;
        timeout = builder.timeout;
        engineType = builder.engineType;
    }

    public String getServiceName() {
        return serviceName;
    }

    /** Milliseconds. */
    public int getTimeout() {
        return timeout;
    }

    public int getEngineType() {
        return engineType;
    }

    public static class Builder {
        private String serviceName;
        private int timeout = 30000;
        private int engineType;

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setEngineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public OcrConfig build() {
            return new OcrConfig(this);
        }
    }
}
