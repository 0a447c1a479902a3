/*
 * Maps each stage of the association net to its node table, its connection table and the columns
 * its connection rows hold: every stage but RAW shares lem_nodes, and only the two normalized
 * stages carry prob.
 */
package dbPackage;

public class NetQueries {

    public enum NetTypes {

        RAW, PREPARE_LEM, NORM_RAW, LEMMATIZED;

        public String nodesTable() {
            return this == RAW ? "nodes" : "lem_nodes";
        }

        public String connTable() {
            switch (this) {
            case RAW:
                return "net";
            case PREPARE_LEM:
                return "lem_conns";
            case NORM_RAW:
                return "norm_conns";
            default:
                return "norm_lconns";
            }
        }

        public String getDataFieldsList() {
            if (this == RAW || this == PREPARE_LEM) {
                return "stim, reak, freq";
            }
            return "stim, reak, freq, prob";
        }
    }
}
