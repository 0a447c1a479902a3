/*
 * An AreaFilter whose pass returns true for any area, null included, and whose text is "any area".
 */
package ComplexModel;

/**
 * Passes every area.
 */
public class AnyAreaFilter implements AreaFilter {

    @Override
    public boolean pass(Integer area) {
        return true;
    }

    @Override
    public String toString() {
        return "any area";
    }
}
