// Stand-in for the host app's city selector configuration and its Builder.
package ctrip.business.cityselector.data;

import ctrip.business.cityselector.custom.CTCitySelectorCityDataDownloader;
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler;
import ctrip.business.cityselector.custom.CTCtripCityTransformers;

public class CTCitySelectorConfig {
    public interface CTCitySelectorCallback {
        void onSelected(CTCitySelectorCityModel cityModel);

        void onCancel();
    }

    public String bizType;
    public String title;
    public CTCitySelectorCityDataDownloader dataDownloader;
    public CTCitySelectorCityModel currentCity;
    public CTCitySelectorSearchModel searchModel;
    public CTCtripCityTransformers.Transformer cityTransformer;
    public CTCitySelectorCityLocationHandler locationHandler;
    public CTCitySelectorCallback callback;

    public static class Builder {
        private final CTCitySelectorConfig config = new CTCitySelectorConfig();

        public Builder setBizType(String bizType) {
            config.bizType = bizType;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setCTCitySelectorDataDownloader(CTCitySelectorCityDataDownloader downloader) {
            config.dataDownloader = downloader;
            return this;
        }

        public Builder setCTCitySelectorCurrentCity(CTCitySelectorCityModel currentCity) {
            config.currentCity = currentCity;
            return this;
        }

        public Builder setCTCitySelectorSearchModel(CTCitySelectorSearchModel searchModel) {
            config.searchModel = searchModel;
            return this;
        }

        public Builder setCTCtripCityTransformer(CTCtripCityTransformers.Transformer transformer) {
            config.cityTransformer = transformer;
            return this;
        }

        public Builder setCTCitySelectorCityLocationHandler(CTCitySelectorCityLocationHandler handler) {
            config.locationHandler = handler;
            return this;
        }

        public Builder setCallback(CTCitySelectorCallback callback) {
            config.callback = callback;
            return this;
        }

        public CTCitySelectorConfig build() {
            return config;
        }
    }
}
