package app.ui;

public class LabelPair {

        public String id;
        public String name;

        public LabelPair() {
        }

        /**
         * dvValue and headingType are accepted but never stored; only id and name are kept.
         */
        public LabelPair(String id, String name, String dvValue, String headingType) {
            this.id = id;
            this.name = name;
        }

}
