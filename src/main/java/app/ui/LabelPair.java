package app.ui;

public class LabelPair {

        public String label;
        public String value;

        public LabelPair() {
        }

        /**
         * dvValue and headingType are accepted but never stored; only label and value are kept.
         */
        public LabelPair(String label, String value, String dvValue, String headingType) {
            this.label = label;
            this.value = value;
        }

}
