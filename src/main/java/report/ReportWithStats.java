package report;

import cognems.Cognema_Tokenized;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranked areas of one modeled query and their statistics.
 */
public class ReportWithStats {

    private final Cognema_Tokenized cogn;
    private final List<RUnit> units;

    public ReportWithStats(Cognema_Tokenized cogn, List<RUnit> units) {
        this.cogn = cogn;
        this.units = new ArrayList<>(units);
    }

    public Cognema_Tokenized getCognInfo() {
        return cogn;
    }

    public List<RUnit> getUnits() {
        return units;
    }

    public int getSuitableCount() {
        int count = 0;
        for (RUnit unit : units) {
            if (unit.getSuit()) {
                count++;
            }
        }
        return count;
    }

    /** 1-based rank of the first suitable unit, 0 when none suits. */
    public int getFirstSuitableRank() {
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).getSuit()) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Share of suitable units among the ranked ones, 0 when there are none. */
    public double getPrecision() {
        return units.isEmpty() ? 0.0 : (double) getSuitableCount() / units.size();
    }
}
