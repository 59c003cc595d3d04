/*
 * Immutable pair of strings, built directly or through Builder.
 */
package app.account;

public class Pair {

    public final String first;
    public final String second;

    public Pair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return this.first;
    }

    public String getSecond() {
        return this.second;
    }

    /**
     * Fluent builder whose setters return itself so calls chain; build replaces any part left
     * unset or set to null with an empty string, so a Pair built here never holds null.
     */
    public static final class Builder {

        public String first;
        public String second;

        public Builder setFirst(String first) {
            this.first = first;
            return this;
        }

        public Pair build() {
            if (this.first == null) this.first = "";
            if (this.second == null) this.second = "";
            return new Pair(this.first, this.second);
        }

        public Builder setSecond(String second) {
            this.second = second;
            return this;
        }
    }
}
