/*
 * Pairs a cognema with the subset of its areas that pass an AreaFilter and with a map of area
 * names, so that modeled areas can be marked as expected and labelled. create builds one query per
 * cognema in list order, and all of them share the same name map taken from the views.
 */
package syletia;

import ComplexModel.AreaFilter;

import cognems.Cognema_Tokenized;
import cognems.CognemsViews;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A cognema to model with the areas it is expected to get.
 */
public class ModelingQuery {

    private final Cognema_Tokenized cognema;
    /**
     * Filled only in the constructor and read afterwards; duplicate areas collapse into one entry.
     */
    private final Set<Integer> expectedAreas = new HashSet<>();
    /**
     * Shared by reference among all queries from one create call.
     */
    private final Map<Integer, String> areaNames;

    private ModelingQuery(Cognema_Tokenized cognema, AreaFilter filter, Map<Integer, String> areaNames) {
        this.cognema = cognema;
        this.areaNames = areaNames;
        // Areas the filter rejects are left out, so isExpected returns false for them even though
        // the cognema lists them.
        for (Integer area : cognema.getAreas()) {
            if (filter.pass(area)) {
                expectedAreas.add(area);
            }
        }
    }

    public static List<ModelingQuery> create(List<Cognema_Tokenized> cognems, AreaFilter filter, CognemsViews views) {
        Map<Integer, String> areaNames = views.getAreas();
        List<ModelingQuery> queries = new ArrayList<>();
        for (Cognema_Tokenized cogn : cognems) {
            queries.add(new ModelingQuery(cogn, filter, areaNames));
        }
        return queries;
    }

    public Cognema_Tokenized getCognema() {
        return cognema;
    }

    public boolean isExpected(int area) {
        return expectedAreas.contains(area);
    }

    /** The area's name, or its key when the area is unknown. */
    public String areaName(int area) {
        String name = areaNames.get(area);
        // For example, area 12 with no entry in the map gives "12".
        return name == null ? String.valueOf(area) : name;
    }
}
