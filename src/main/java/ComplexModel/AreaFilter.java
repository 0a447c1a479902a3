/*
 * Decides through pass whether an area key, given as Integer, is accepted.
 */
package ComplexModel;

public interface AreaFilter {

    boolean pass(Integer area);
}
